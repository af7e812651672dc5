package com.solvotro.common.webbrower.impl;

import android.webkit.JavascriptInterface;

/**
 * The page's window.zntLogin: a page that sends the user to sign in names the page to come back
 * to once the login succeeded (MainWebActivity.onLoginSuccess).
 */
public class JsLoginInteractorImpl {

    public static final String NAME = "zntLogin";

    public static String redirectUrl = "";

    @JavascriptInterface
    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }
}
