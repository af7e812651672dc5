package com.solvotro.sc.zjs.webbrower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvotro.common.ui.activity.web.MainWebActivity;
import com.solvotro.common.utils.LogUtils;

/**
 * Opens pages: in the app's web screen (MainWebActivity, with the URL as Key_Web_Url) or in the
 * device's browser.
 */
public class BrowserLauncher {

    public static final String KEY_WEB_URL = "Key_Web_Url";

    public static void open(String url, Context context) {
        openInWebView(url, context);
    }

    public static void openInWebView(String url, Context context) {
        start(context, new Intent(context, MainWebActivity.class).putExtra(KEY_WEB_URL, url));
    }

    public static void openInBrowser(String url, Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A page that a web view opens in place: only recorded. */
    public static void openUrl(String url) {
        LogUtils.d("open " + url);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
