/*
 * Stand-in for the Umeng share SDK's UMShareAPI (the share service is not served): turns the
 * target app's answer to the pending ShareAction into its listener's result, cancel or error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    public static final int REQUEST_CODE = 10103;

    private static UMShareAPI instance;

    ShareAction pending;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction action = pending;
        if (requestCode != REQUEST_CODE || action == null) {
            return;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            action.listener.onResult(action.platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            action.listener.onCancel(action.platform);
        } else {
            action.listener.onError(action.platform, new IllegalStateException("share answered " + resultCode));
        }
    }

    public void release() {
        pending = null;
    }
}
