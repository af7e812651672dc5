/*
 * Gives web screens a shared frame around one page. It tracks load progress, switches between the
 * page and a no-network layer, keeps the title bar in step with the page, and sends links with
 * other schemes to outside apps. The inner BaseWebViewClent and ChromeClient work directly on the
 * activity's fields. A finished load passes, in this order, through the progress bar,
 * isBackLoaded, the OnWebViewClientInterface listener and webViewFinish. Page commands and file
 * inputs go to jsWebViewInteractor. Apart from the title bar, this class uses the page views but
 * never assigns them.
 */
package com.solvotro.common.webbrower;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solvotro.common.R;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.ui.view.StateButton;
import com.solvotro.common.utils.UrlUtils;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.impl.WebViewConfigInteractorImpl;
import com.solvotro.sc.zjs.ui.BaseNetWorkActivity;
import com.solvotro.sc.zjs.util.NetworkUtils;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the web screen: the title bar, the page frame (progress, no-network layer, retry) and
 * the web view's clients. The screen's @Subscribe methods are on the common module's EventBus
 * while it lives; its server requests go through the app's HTTP layer.
 */
public abstract class BaseWebView extends BaseNetWorkActivity {

    /**
     * Receives the address after each page finishes loading.
     */
    public interface OnWebViewClientInterface {
        void onUrlChanged(String url);
    }

    /**
     * Holds this activity itself, set in onCreate.
     */
    protected Activity mContext;
    protected WebView webview;
    protected String url_load;
    protected JsWebViewInteractorImpl jsWebViewInteractor;
    protected WebViewConfigInteractorImpl webViewConfigInteractor;
    protected SmartRefreshLayout refreshLayout;
    protected ProgressBar progress_bar;
    protected LinearLayout llContent;
    protected RelativeLayout rlNoNetwork;
    protected StateButton sbRetry;
    protected FrameLayout llCustomToolBar;
    protected TextView tvTitle;
    protected View rlBack;
    protected View rlClose;
    /** The page on screen came from Back; cleared when it has loaded. */
    protected boolean isBackLoaded;

    /**
     * Optional. When it is unset, finished loads skip the address callback.
     */
    private OnWebViewClientInterface onWebViewClientInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The screen is registered after super.onCreate and unregistered in onDestroy before
        // super, so the bus keeps no reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public abstract Context getContext();

    /** A page finished loading. */
    public abstract void webViewFinish();

    /** The page asked to share; strOf holds the share's values. */
    public abstract void bingerJsInteraceHander(String strOf);

    /** The page sent a command that needs no answer. */
    public abstract void bingerJsInteraceHander(JSFunctionEnum jsfe);

    public abstract void binderJsInterace();

    protected abstract void initViews();

    protected void initTitleBar(String title) {
        // tvTitle is used at once and rlBack is used later by setListener, so the layout must
        // contain both.
        tvTitle = findViewById(R.id.tvTitle);
        rlBack = findViewById(R.id.rl_back);
        rlClose = findViewById(R.id.rl_close);
        llCustomToolBar = findViewById(R.id.ll_custom_toolbar);
        tvTitle.setText(title);
    }

    /** The page with a connection, else the no-network layer. */
    protected void showNetWorkState() {
        boolean connected = NetworkUtils.getInstance(this).isConnected();
        // One connectivity check picks which of the two layers is visible, and exactly one of them
        // is.
        llContent.setVisibility(connected ? View.VISIBLE : View.GONE);
        rlNoNetwork.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    protected void setListener() {
        rlBack.setOnClickListener(v -> onBackPressed());
        // Retry first resets the layers for the current connection and then reloads. While the
        // device is still offline the no-network layer stays up.
        sbRetry.setOnClickListener(v -> {
            showNetWorkState();
            webview.reload();
        });
    }

    protected void setOnWebViewClientInterface(OnWebViewClientInterface listener) {
        onWebViewClientInterface = listener;
    }

    protected void httpRequestPost(int requestCode, String url, JSONObject json) {
        // httpTask comes from BaseNetWorkActivity, and requestCode is passed along with the
        // request unchanged.
        httpTask.httpPost(requestCode, url, json);
    }

    protected String getJsonData(JsReturn jsReturn) {
        return JSON.toJSONString(jsReturn);
    }

    protected void hideProgressBar() {
        // The null check lets this run before progress_bar is assigned.
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }
    }

    public class BaseWebViewClent extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            hideProgressBar();
            // The flag is cleared before the listener and webViewFinish run, so they already see
            // the loaded page as not coming from Back.
            isBackLoaded = false;
            if (onWebViewClientInterface != null) {
                onWebViewClientInterface.onUrlChanged(url);
            }
            webViewFinish();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            // A failed image or script leaves the page up. Only a failed main document switches to
            // the no-network layer.
            if (request.isForMainFrame()) {
                llContent.setVisibility(View.GONE);
                rlNoNetwork.setVisibility(View.VISIBLE);
            }
        }

        /** Web pages stay in the view; other schemes (tel:, mailto:, apps) go to the app that handles them. */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // The prefix check matches https as well, so an https link returns false and loads in
            // this view.
            if (UrlUtils.isHttpUrl(uri.toString())) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // When no app handles the scheme, the error is only printed and true is still
                // returned, so the view never tries to load the link.
                e.printStackTrace();
            }
            return true;
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            progress_bar.setProgress(newProgress);
            // At 100 the bar hides. At 40, for example, it shows with its fill at 40.
            progress_bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            // Replaces the text given to initTitleBar whenever the page reports a title.
            tvTitle.setText(title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            // true promises the web view a later answer through the callback. false, returned when
            // no app can pick files, tells it no answer will come.
            return jsWebViewInteractor.chooseFile(callback, params.createIntent());
        }
    }
}
