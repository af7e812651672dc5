/*
 * Configures one web view: its settings and user agent, cookie acceptance, and the two JavaScript
 * interfaces that pages call.
 */
package com.solvotro.common.webbrower.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.solvotro.common.utils.UrlUtils;
import com.solvotro.sc.zjs.util.AppLauncher;
import com.tencent.smtt.sdk.WebView;

/**
 * The web screen's settings, cookies and JavaScript interfaces.
 */
public class WebViewConfigInteractorImpl {

    private final WebView webView;
    private final Context context;

    public WebViewConfigInteractorImpl(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewConfig() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The app's part is appended to the default agent, so servers see both.
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppLauncher.getUserAgent(context));
    }

    public void setCookieConfig(String url) {
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are allowed only when url starts with http.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, UrlUtils.isHttpUrl(url));
    }

    /** Binds the page's command interface (zntJs) and login interface (zntLogin). */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJSInterfaceConfig(String url, JsWebViewInteractorImpl jsInteractor) {
        webView.addJavascriptInterface(jsInteractor, JsWebViewInteractorImpl.NAME);
        // Each call makes a new login object, but redirectUrl is static, so all instances share
        // one value. Interfaces added here reach pages from the next load on.
        webView.addJavascriptInterface(new JsLoginInteractorImpl(), JsLoginInteractorImpl.NAME);
    }
}
