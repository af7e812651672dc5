/*
 * Stand-in for the one-click sign-in SDK's entry (the sign-in service is not served). Its init
 * records the app id and answers that no sign-in service can be reached here.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    public static final int CODE_UNAVAILABLE = 1023;

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public String appId;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.appId = appId;
        listener.getInitStatus(CODE_UNAVAILABLE, "no one-click sign-in service on this device");
    }
}
