/*
 * Shows a freight home page in a WebView built in code and wired to JsBridge and JsInvoker, with a
 * progress bar, an offline placeholder and dialogs for JavaScript alerts and confirms. initViews
 * creates the WebView and the JS objects; initData then sets homeUrl, runs setupWebView and picks
 * the online or offline panel. setupWebView reads webView and jsBridge, so initData has to run
 * after initViews. homeUrl is shared state: it is rewritten on every finished page and every
 * accepted link, and it is reloaded by the retry tap. Login events reload the start page and clear
 * history, and logout events clear the cache, history and current view.
 */
package com.solvotro.sc.zjs.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.controller.account.UserManager;
import com.solvotro.sc.zjs.model.events.BaseEvents;
import com.solvotro.sc.zjs.model.events.LogOutEvents;
import com.solvotro.sc.zjs.model.events.LoginEvents;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.ui.BaseNetworkFragment;
import com.solvotro.sc.zjs.util.NetworkUtils;
import com.solvotro.common.utils.UrlUtils;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;
import com.solvotro.sc.zjs.webbrower.bridge.JsBridge;
import com.solvotro.sc.zjs.webbrower.bridge.JsInvoker;
import com.solvotro.sc.zjs.webbrower.callback.WebViewCallback;

import de.greenrobot.event.EventBus;

/**
 * 首页车货的webview，带有与js交互的功能
 */
public class FindCarMainFragment extends BaseNetworkFragment implements WebViewCallback {

    /**
     * 显示webview
     */
    private WebView webView;

    /**
     * 显示webview的父容器
     */
    private LinearLayout webContainer;

    /**
     * 断网的效果
     */
    private LinearLayout notNetLayout;

    /**
     * 顶部栏
     */
    private RelativeLayout titleBar;
    /**
     * 左边返回的键
     */
    private RelativeLayout leftBar;

    /**
     * 显示加载进程
     */
    private ProgressBar progressBar;

    /**
     * 当前网页地址
     */
    private String homeUrl;

    /**
     * js交互的对象
     */
    private JsBridge jsBridge;

    /**
     * js交互的对象
     */
    private JsInvoker jsInvoker;
    /**
     * Progress dialog owned by showDialog and dismissDialog, the WebViewCallback methods this
     * fragment hands to JsInvoker as its callback.
     */
    private MaterialDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_find_car_main, container, false);

        initFragment();

        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findView(R.id.rl_find_car_title_bar);
        leftBar = (RelativeLayout) findView(R.id.bar_left);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        notNetLayout = (LinearLayout) findView(R.id.webview_not_net_layout);
        webContainer = (LinearLayout) findView(R.id.webview);
        /**
         * 在代码中创建webview
         */
        webView = new WebView(context);
        // The WebView fills its container in both directions.
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both JS objects take the WebView, so they are built only after it exists.
        initJsObjects();
    }

    /**
     * Messages with what 19220, posted by onJsAlert, carry the alert text in obj as a String and
     * show it in a dialog that cannot be cancelled. Its single confirm button only dismisses it;
     * other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 19220:
                    new MaterialDialog.Builder(context)
                            .content((String) msg.obj)
                            .positiveText(R.string.confirm)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    materialDialog.dismiss();
                                }
                            }).show();
                    break;
            }
        }
    };
    @Override
    protected void bindListeners() {
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in web history only; on the first page the tap does nothing.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        notNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry happens only when connected; offline, the tap leaves the placeholder in
                // place. It reloads homeUrl, which is the last finished or accepted URL rather
                // than always the start page.
                if (webView != null && NetworkUtils.getInstance(context).isConnected()) {
                    webContainer.setVisibility(View.VISIBLE);
                    notNetLayout.setVisibility(View.GONE);
                    webView.loadUrl(homeUrl);

                }
            }
        });

    }

    @Override
    protected void initData() {
        // homeUrl must be set before setupWebView, which binds the bridge to it and loads it.
        homeUrl = "https://freight.example/mob/huo/guide.html";
        setupWebView();
        updateNetworkState();
    }

    @Override
    public void networkCallBack(AsyncTaskMessage msg) {

    }

    @Override
    public void dismissDialog() {
        // Nulling the field makes the next showDialog build a fresh dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void initJsObjects() {
        jsBridge = new JsBridge(webView, context);
        jsInvoker = new JsInvoker(context, webView, this);
    }

    @Override
    public void onDataReceived(String str) {

    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void showDialog() {
        // The first call builds an indeterminate progress dialog; later calls reuse it and only
        // re-show it if it is hidden.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(context)
                    .content(R.string.webview_js_invoke_title)
                    .progress(true, 0).show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On each finished page, network images are re-enabled and the URL is stored as
                // homeUrl, so a later retry reloads this page. The panels are then re-picked by
                // connectivity.
                synchronized (this) {
                    if (webView != null) {
                        webView.getSettings().setBlockNetworkImage(false);
                        homeUrl = url;
                        updateNetworkState();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any error reported here swaps to the placeholder; a later onPageFinished runs
                // updateNetworkState, which shows the web view again if the device is connected.
                webContainer.setVisibility(View.GONE);
                notNetLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes a page with a certificate error not load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never follows a link by itself. URLs accepted
                // by UrlUtils.isUrl become homeUrl, are passed to BrowserLauncher.openUrl and are
                // loaded here; all other URLs are dropped.
                if (UrlUtils.isUrl(url)) {
                    homeUrl = url;
                    BrowserLauncher.openUrl(homeUrl);
                    view.loadUrl(homeUrl);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text is posted to the handler and the result is confirmed at once, so
                // the page's script continues without waiting for the user to tap.
                if (!getActivity().isFinishing()) {
                    handler.obtainMessage(19220, message).sendToTarget();
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the result is resolved only by one of its two
                // buttons: confirm or cancel.
                if (!getActivity().isFinishing()) {
                    new MaterialDialog.Builder(context)
                            .content(message)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    result.confirm();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    result.cancel();
                                }
                            })
                            .show();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any other value shows it if it is hidden and sets it, so
                // 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

            }

        });

        if (null != webView) {
            // Downloads are handed to an ACTION_VIEW intent for the URL, so another app handles
            // them.
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        // The bridge is configured and bound to the current homeUrl before the first load starts.
        jsBridge.initSettings();
        jsBridge.setUrl(homeUrl);
        jsBridge.bindInvoker(homeUrl, jsInvoker);
        webView.loadUrl(homeUrl);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The WebView is destroyed after unregistering, so no login event can reach it afterwards.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 更新网络状态
     */
    private void updateNetworkState() {
        // Connectivity alone decides which of the web container and the placeholder is visible.
        if (!NetworkUtils.getInstance(context).isConnected()) {
            webContainer.setVisibility(View.GONE);
            notNetLayout.setVisibility(View.VISIBLE);
        } else {
            webContainer.setVisibility(View.VISIBLE);
            notNetLayout.setVisibility(View.GONE);
        }
    }


    public void onEventMainThread(LoginEvents events) {
        // After a valid login the start page is reloaded, and one second later the history is
        // cleared, once the new load has started, so back navigation cannot return to pages from
        // the previous session.
        if (events.type == BaseEvents.TYPE_LOGIN && UserManager.getAccount() != null && UserManager.getAccount().getUserInfo() != null) {
            homeUrl = "https://freight.example/mob/huo/guide.html";
            webView.loadUrl(homeUrl);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            }, 1 * 1000);
        }
    }

    public void onEventMainThread(LogOutEvents events) {
        if (events.type == BaseEvents.TYPE_LOGOUT) {
            // Logout clears the cache (true also removes disk files), the history and the current
            // view, but loads no new page.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearView();
        }
    }

    /**
     * webview能返回时返回上一页
     *
     * @return 是否已返回
     */
    public boolean goBackIfPossible() {
        // Returns true when the step back consumed the press, so the caller should skip its own
        // back handling.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

}
