package com.solvotro.sc.zjs.webbrower.callback;

/**
 * What a page with a JsInvoker asks of its screen.
 */
public interface WebViewCallback {
    void initJsObjects();

    void showDialog();

    void dismissDialog();

    void onDataReceived(String str);

    void onPageReset();
}
