/*
 * Bridges page script and the web screen. postMessage and takePhoto arrive on the bridge's thread
 * and are posted to the web view's thread. There, handle parses a command, records it in JsMapCmd
 * and dispatches it by name. Answers are run as zntJsCallback calls in the page, and the payment
 * answer reads the recorded m back before it removes the record. Back interception and the pending
 * file callback are kept per instance, and onDestroy resets them.
 */
package com.solvotro.common.webbrower.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.caller.BankABCCaller;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.helper.media.PhotoCapture;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.utils.LogUtils;
import com.solvotro.common.webbrower.BaseWebView;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.tencent.smtt.sdk.WebView;

/**
 * The page's window.zntJs. A command {"cmd", "m", "of"} is recorded in JsMapCmd and handed to the
 * screen on the UI thread; answers go back to the page's zntJsCallback(json). Ends with the
 * screen's lifecycle, forgetting what the page left waiting.
 */
public class JsWebViewInteractorImpl implements LifecycleEventObserver {

    public static final String NAME = "zntJs";
    public static final int REQUEST_FILE_CHOOSER = 1005;

    private final WebView webView;
    private final BaseWebView host;
    /**
     * Not null only between a chooser launch and its result, or until onDestroy.
     */
    private ValueCallback<Uri[]> fileCallback;
    private boolean backIntercepted;

    public JsWebViewInteractorImpl(Context context, WebView webView, BaseWebView host) {
        this.webView = webView;
        this.host = host;
    }

    @JavascriptInterface
    public void postMessage(final String json) {
        // Methods called from script run off the UI thread, so the work is posted to the view's
        // thread.
        webView.post(() -> handle(json));
    }

    /** While the page intercepts Back, Back calls its zntOnBack() instead. */
    @JavascriptInterface
    public void interceptBack(boolean intercept) {
        // Written on the bridge thread and read by onBackPressed on the UI thread.
        backIntercepted = intercept;
    }

    @JavascriptInterface
    public void takePhoto() {
        webView.post(() -> PhotoCapture.capture(host));
    }

    private void handle(String json) {
        JSONObject request = JSON.parseObject(json);
        String cmd = request.getString("cmd");
        JSFunctionEnum function;
        try {
            // valueOf throws both for a name outside JSFunctionEnum and for a missing cmd. Either
            // way the command is logged and dropped without being recorded.
            function = JSFunctionEnum.valueOf(cmd);
        } catch (RuntimeException e) {
            LogUtils.e("unknown page command " + cmd);
            return;
        }
        // The command is recorded before dispatch, so an answer sent later, or at once as below,
        // can read the request's m back.
        JsMapCmd.put(cmd, request);
        if (function == JSFunctionEnum.jsShareNet) {
            host.bingerJsInteraceHander(request.getString("of"));
        } else if (function == JSFunctionEnum.payCallBankABC) {
            JSONObject of = request.getJSONObject("of");
            if (BankABCCaller.isBankABCAvaiable(host)) {
                // The screen's class name goes to the bank app along with appID, method and
                // tokenID from the request's of object.
                BankABCCaller.startBankABC(host, of.getString("appID"), host.getClass().getName(),
                        of.getString("method"), of.getString("tokenID"));
            } else {
                // Without the bank app, the page is answered at once with the not-finished error.
                abcBankPayResult(null);
            }
        } else {
            // Only zntLogOut reaches this branch. It expects no answer, so its record is removed
            // before the session ends and the screen is told.
            JsMapCmd.remove(cmd);
            UserSessionManager.logout();
            host.bingerJsInteraceHander(function);
        }
    }

    public void callbackJsFunction(String json) {
        // json is inserted as a script expression, so it must be JSON text. evaluateJavascript
        // must run on the UI thread.
        webView.evaluateJavascript("zntJsCallback(" + json + ")", null);
    }

    /** Answers the page's payCallBankABC with the bank's reply; none means the payment did not finish. */
    public void abcBankPayResult(String bankAbcParam) {
        String cmd = JSFunctionEnum.payCallBankABC.toString();
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(cmd);
        // m is read before the record is removed below. With no recorded request, it is null.
        jsReturn.setM(JsMapCmd.getJsRequestM(cmd));
        if (TextUtils.isEmpty(bankAbcParam)) {
            // A null reply and an empty reply both give error code -1. Any other reply gives r 1,
            // with the reply as data.
            jsReturn.setErrorCode(-1);
            jsReturn.setError("支付未完成");
        } else {
            jsReturn.setR(1);
            jsReturn.setData(bankAbcParam);
        }
        JsMapCmd.remove(cmd);
        callbackJsFunction(JSON.toJSONString(jsReturn));
    }

    /** A page's file input: the chooser's pick goes back to it through onActivityResult. */
    public boolean chooseFile(ValueCallback<Uri[]> callback, Intent intent) {
        try {
            host.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            // The callback is kept only after the launch succeeds, so a missing chooser app leaves
            // nothing pending.
            fileCallback = callback;
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null when the chooser was cancelled. The callback is then cleared,
            // so the page gets only one answer.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /** True when the page took Back. */
    public boolean onBackPressed() {
        if (backIntercepted) {
            // The page's zntOnBack runs without being awaited. A true return tells the caller to
            // skip its own Back handling.
            webView.evaluateJavascript("zntOnBack()", null);
        }
        return backIntercepted;
    }

    public void onDestroy() {
        // JsMapCmd is static, so this drops the records of every screen, not only this one.
        JsMapCmd.clear();
        backIntercepted = false;
        if (fileCallback != null) {
            // A null value ends the page's file input, so the page is not left waiting.
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Runs only once this object has been added as an observer of a lifecycle.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }
}
