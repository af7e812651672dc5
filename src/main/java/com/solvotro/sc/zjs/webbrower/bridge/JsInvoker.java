/*
 * Exposes four methods to page script. The web view calls them on its own background thread, so
 * each one posts its work to the view's queue before it touches the screen.
 */
package com.solvotro.sc.zjs.webbrower.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solvotro.sc.zjs.webbrower.callback.WebViewCallback;

/**
 * The object a page calls as window.zjs: each call reaches the screen's WebViewCallback on the UI
 * thread.
 */
public class JsInvoker {

    private final WebView webView;
    private final WebViewCallback callback;

    public JsInvoker(Context context, WebView webView, WebViewCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @JavascriptInterface
    public void showDialog() {
        webView.post(callback::showDialog);
    }

    @JavascriptInterface
    public void dismissDialog() {
        webView.post(callback::dismissDialog);
    }

    @JavascriptInterface
    public void sendData(final String data) {
        // The string goes to onDataReceived as given, without parsing.
        webView.post(() -> callback.onDataReceived(data));
    }

    @JavascriptInterface
    public void resetPage() {
        webView.post(callback::onPageReset);
    }
}
