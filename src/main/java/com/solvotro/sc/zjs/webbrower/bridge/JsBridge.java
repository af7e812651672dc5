package com.solvotro.sc.zjs.webbrower.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solvotro.common.utils.UrlUtils;
import com.solvotro.sc.zjs.util.AppLauncher;

/**
 * Sets up a web view for the app's pages and binds a JsInvoker to them.
 */
public class JsBridge {

    public static final String INVOKER_NAME = "zjs";

    private final WebView webView;
    private final Context context;
    private String url;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /** Scripts and storage on; images wait until the page has loaded (see onPageFinished). */
    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppLauncher.getUserAgent(context));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Binds the invoker when the page is a web URL; local or script URLs get none. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void bindInvoker(String pageUrl, JsInvoker invoker) {
        if (UrlUtils.isHttpUrl(pageUrl != null ? pageUrl : url)) {
            webView.addJavascriptInterface(invoker, INVOKER_NAME);
        }
    }
}
