/*
 * Hosts the app's main web page and bridges it to native features: sharing, login and token
 * refresh, version checks, Bluetooth status, area data files and permissions. onCreate reads the
 * start URL from the intent and builds views, the JS interactor and the web view, then sends
 * network requests whose replies come back to networkCallBack by request code. Every EventBus
 * subscriber here runs on the main thread and reacts to events from other screens and the JS
 * bridge. Work that starts off the main thread reaches the views through the handler by message
 * code. The fields currentUrl and lastUrl, the handler and the pending-command map in JsMapCmd tie
 * page navigation, back handling and JS replies together.
 */
package com.solvotro.common.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvotro.common.R;
import com.solvotro.common.config.ModuleConfigInfo;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.constant.ModuleConstants;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.crypto.SignUtils;
import com.solvotro.common.helper.media.PhotoCapture;
import com.solvotro.common.helper.media.ShareDialog;
import com.solvotro.common.manager.bottomnav.BottomNavStrategyManager;
import com.solvotro.common.module.config.EnvironmentRegistry;
import com.solvotro.common.strategy.main.MainCompat;
import com.solvotro.common.strategy.toolbar.ToolbarStrategy;
import com.solvotro.common.manager.toolbar.ToolbarStrategyManager;
import com.solvotro.sc.zjs.model.app.AppNewVersion;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.sc.zjs.model.login.LoginInfo;
import com.solvotro.common.model.domain.login.SharePublicAccountModel;
import com.solvotro.common.model.event.BleConnectChangeEvent;
import com.solvotro.common.model.event.CheckNewVersionEvent;
import com.solvotro.common.model.event.CompanyEvent;
import com.solvotro.common.model.event.FeedbackUploadResultEvent;
import com.solvotro.common.model.event.JsNoCallbackEvent;
import com.solvotro.common.model.event.LoadAreaFileEvent;
import com.solvotro.common.model.event.LoginCancelEvent;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.event.MainWebLoadUrlEvent;
import com.solvotro.common.model.event.OpenRefreshEvent;
import com.solvotro.common.model.event.RefreshTokenResultEvent;
import com.solvotro.common.model.event.RegisterFinishEvent;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.network.IResponse;
import com.solvotro.sc.zjs.permissions.PermissionCallback;
import com.solvotro.sc.zjs.permissions.PermissionUtils;
import com.solvotro.sc.zjs.ui.GlobalApplication;
import com.solvotro.common.strategy.theme.ThemeCompat;
import com.solvotro.common.ui.activity.area.AreaFilePaths;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivityV2;
import com.solvotro.common.ui.activity.bluetooth.BluetoothLogActivity;
import com.solvotro.common.utils.AppUpdateHelper;
import com.solvotro.common.utils.DeviceUtils;
import com.solvotro.common.utils.FileUtils;
import com.solvotro.common.utils.HostStorage;
import com.solvotro.common.utils.LoadingDialogUtils;
import com.solvotro.common.utils.LogUtils;
import com.solvotro.common.utils.NotificationUtils;
import com.solvotro.common.utils.PrefUtils;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.UrlUtils;
import com.solvotro.common.utils.Utils;
import com.solvotro.common.utils.dialog.ListDialogs;
import com.solvotro.common.view.PrivacyDialog;
import com.solvotro.common.webbrower.BaseWebView;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.WebViewUtil;
import com.solvotro.common.webbrower.impl.JsLoginInteractorImpl;
import com.solvotro.common.webbrower.impl.JsMapCmd;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.solvotro.common.webbrower.impl.WebViewConfigInteractorImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWebActivity extends BaseWebView {

    /**
     * Message code the extraction thread uses to ask the main thread to post LoadAreaFileEvent. It
     * differs from the other codes the handler switches on: 19008, 10003 and 10004.
     */
    private static final int MSG_LOAD_AREA_FILE = -9999;

    /**
     * Monitor object for the synchronized block in requestUserInfo. The empty array serves only as
     * a lock.
     */
    private final byte[] syncLock = new byte[0];
    private ShareDialog shareDialog;
    private MaterialDialog logoutDialog;
    private MaterialDialog bluetoothDialog;
    /**
     * Replaced on each version reply after the old one is released, so at most one helper is
     * alive. It is also released in onDestroy.
     */
    private AppUpdateHelper updateHelper;
    /**
     * Set when area file extraction starts and never cleared in this class. It works as a run-once
     * guard for prepareAreaFiles.
     */
    private Thread areaFileThread;
    /**
     * Read from every intent delivered to onNewIntent. onResume hands it to the JS interactor
     * while a bank payment command is pending.
     */
    private String bankAbcParam;
    /**
     * URL of the last page reported to onPageUrlChanged, possibly empty. isRootUrl tests this
     * value.
     */
    private String lastUrl;
    /**
     * Time in ms of the last back press on a root page that showed the exit toast. Its start value
     * of 0 means the first press always only warns.
     */
    private long lastBackPressTime = 0L;
    /**
     * Passed to AppUpdateHelper.checkUpdate. The non-guest path of onCheckNewVersion sets it to
     * false before its request, and the handler resets it to true after each use. So only that
     * event-triggered check passes false.
     */
    private boolean updateChecked = true;

    private RelativeLayout sheepLayout;
    private ImageView connectIcon;
    private TextView connectStatusText;
    private LinearLayout companyLayout;
    private TextView companyText;


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Share requests, version replies, the end of extraction and login expiry are posted here by
     * code instead of touching views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示分享弹窗
                case 19008:
                    showShareDialog((SharePublicAccountModel) msg.obj);
                    break;
                // 新版本信息
                case 10003:
                    // The version data arrives as a JSON string under the key attrs, put into the
                    // Bundle by networkCallBack case 3.
                    String attrs = msg.getData().getString("attrs");
                    // The previous helper is released before it is replaced, so repeated version
                    // replies do not leave an old one running.
                    if (updateHelper != null) {
                        updateHelper.release();
                        updateHelper = null;
                    }
                    HostStorage.put("a10", false);
                    AppNewVersion myApp = JSON.parseObject(attrs, AppNewVersion.class);
                    updateHelper = new AppUpdateHelper(MainWebActivity.this);
                    updateHelper.checkUpdate(myApp, updateChecked);
                    // Restores the default, so a later check started from onCreate passes true
                    // again.
                    updateChecked = true;
                    break;
                // Runs on the main thread after the extraction thread finishes. The posted event
                // comes back to onLoadAreaFile.
                case MSG_LOAD_AREA_FILE:
                    EventBus.getDefault().post(new LoadAreaFileEvent());
                    break;
                // 登录失效提示
                case 10004:
                    // isInitialized acts as a once-only latch here. The first expiry message
                    // clears it and shows the dialog, and later messages do nothing until
                    // something sets it to true again.
                    if (AppConstants.isInitialized) {
                        AppConstants.isInitialized = false;
                        // The dialog is built once and reused. cancelable(false) keeps back
                        // presses and outside touches from closing it.
                        if (logoutDialog == null) {
                            logoutDialog = ListDialogs.showConfirmDialog(mContext,
                                            R.string.dialog_logout_content,
                                            R.string.confirm,
                                            R.string.empty,
                                            null, null)
                                    .title(R.string.dialog_title, null)
                                    .cancelable(false);
                            logoutDialog.show();

                        } else if (!logoutDialog.isShowing()) {
                            logoutDialog.show();
                        }
                    }
            }
        }
    };

    /**
     * Relays the share dialog's outcome to the page. A result reports success, while an error or a
     * cancel reports failure with the platform name. Each of these also closes the dialog.
     */
    private final ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            callbackShareSuccess();
            dismissShareDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, java.lang.Throwable t) {
            callbackShareFailed(platform.name() + "分享失败");
            dismissShareDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            callbackShareFailed(platform.name() + "取消分享");
            dismissShareDialog();
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void cancel() {

        }
    };

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void webViewFinish() {

    }


    /**
     * JS 通过参数 of 传值
     */
    @Override
    public void bingerJsInteraceHander(String strOf) {
        // Expects a JSON object with title, desc, imgUrl and link. All four must be non-empty and
        // imgUrl must be an http URL. Otherwise the pending jsShareNet call fails with the same
        // message a toast shows.
        JSONObject object = JSON.parseObject(strOf);
        String title = object.getString("title");
        String desc = object.getString("desc");
        String imgUrl = object.getString("imgUrl");
        String link = object.getString("link");

        if (TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(desc) ||
                TextUtils.isEmpty(imgUrl) ||
                TextUtils.isEmpty(link)) {
            String errorMsg = "分享参数错误，所有参数为必填项!";
            callbackShareFailed(errorMsg);
            ToastUtils.show(errorMsg);
            return;
        }
        if (!UrlUtils.isHttpUrl(imgUrl)) {
            String errorMsg = "分享参数错误，imgUrl参数必填以http开头!";
            callbackShareFailed(errorMsg);
            ToastUtils.show(errorMsg);
            return;
        }
        if (TextUtils.isEmpty(desc)) desc = title;

        SharePublicAccountModel shareModel = new SharePublicAccountModel();
        shareModel.setContent(desc);
        shareModel.setTitle(title);
        shareModel.setImgurl(imgUrl);
        shareModel.setUrl(link);
        // The dialog is built through handler message 19008, so it is created on the main thread
        // whatever thread calls this method.
        Message msg = Message.obtain();
        msg.what = 19008;
        msg.obj = shareModel;
        handler.sendMessage(msg);
    }

    /**
     * Wraps the model into a web share with thumbnail, title and description, and shows it with
     * shareListener watching the outcome.
     */
    private void showShareDialog(SharePublicAccountModel shareModel) {
        UMImage image = new UMImage(mContext, shareModel.getImgurl());
        UMWeb web = new UMWeb(shareModel.getUrl());
        web.setTitle(shareModel.getTitle());
        web.setThumb(image);
        web.setDescription(shareModel.getContent());
        shareDialog = new ShareDialog(mContext, web, null, shareListener);
        shareDialog.show();
        // The dismiss listener is attached after show. Every later dismissal, including the one
        // made by shareListener, reaches onShareDismiss.
        shareDialog.setOnDismissListener(this::onShareDismiss);
    }

    /**
     * Reports failure on every dismissal. After a success, callbackShareSuccess has already
     * removed the pending command, so this report finds nothing and sends nothing. Example: a
     * share succeeds, onResult sends r=1 and removes jsShareNet, dismissShareDialog triggers this,
     * and callbackShareFailed skips the callback.
     */
    private void onShareDismiss(DialogInterface dialog) {
        dialog.dismiss();
        callbackShareFailed("分享失败");
    }

    /**
     * Checks for null before the first share and skips dialogs that are already closed.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Builds a failure reply for jsShareNet with r=0 and errorCode -1, carrying the stored
     * request's m value when there is one. The reply is only sent while the command is pending in
     * JsMapCmd. Removing the command first means each share request gets at most one reply.
     */
    private void callbackShareFailed(String error) {
        JsReturn jsReturn = new JsReturn();
        String cmd = JSFunctionEnum.jsShareNet.toString();
        jsReturn.setCmd(cmd);
        if (JsMapCmd.get(cmd) != null) {
            jsReturn.setM(JsMapCmd.getJsRequestM(cmd));
        }
        jsReturn.setR(0);
        jsReturn.setErrorCode(-1);
        jsReturn.setError(error);
        if (JsMapCmd.containsKey(jsReturn.getCmd())) {
            JsMapCmd.remove(jsReturn.getCmd());
            if (null != jsWebViewInteractor) {
                jsWebViewInteractor.callbackJsFunction(getJsonData(jsReturn));
            }
        }
    }

    /**
     * Same as callbackShareFailed but with r=1 and no error fields. Because it removes the pending
     * command first, the failure that the dismiss listener sends afterwards is suppressed.
     */
    private void callbackShareSuccess() {
        JsReturn jsReturn = new JsReturn();
        String cmd = JSFunctionEnum.jsShareNet.toString();
        jsReturn.setCmd(cmd);
        if (JsMapCmd.get(cmd) != null) {
            jsReturn.setM(JsMapCmd.getJsRequestM(cmd));
        }
        jsReturn.setR(1);
        if (JsMapCmd.containsKey(jsReturn.getCmd())) {
            JsMapCmd.remove(jsReturn.getCmd());
            if (null != jsWebViewInteractor) {
                jsWebViewInteractor.callbackJsFunction(getJsonData(jsReturn));
            }
        }
    }

    /**
     * In guest mode the MainCompat new-version prompt is used. Otherwise the server is asked, with
     * updateChecked set to false so the handler passes false to checkUpdate for this check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckNewVersion(CheckNewVersionEvent event) {
        if (ModuleConfigInfo.getInstance().isGuestMode()) {
            checkNewVersion();
        } else {
            updateChecked = false;
            requestAppVersion();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAreaFile(LoadAreaFileEvent event) {
        // Also reached after extraction finishes. There the thread guard in onGranted returns at
        // once, which ends the round trip.
        prepareAreaFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUrlEvent(MainWebLoadUrlEvent event) {
        if (event == null) return;
        webview.loadUrl(event.getUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开APP拍照
        if (requestCode == PhotoCapture.REQUEST_CODE) {
            // A photo capture result stops here: the taken file is opened if it exists. Neither
            // the JS interactor nor the share API sees this request code.
            File photo = PhotoCapture.photoFile;
            if (null != photo && photo.exists()) {
                DeviceUtils.openFile(PhotoCapture.photoFile);
            }
            return;
        }
        // Every other result goes first to the JS interactor and then to the share API, so each
        // can match its own request codes.
        jsWebViewInteractor.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from initViews and onBluetoothRetry. Each call reinstalls the clients and settings
     * and loads url_load again.
     */
    protected void initWebView() {
        webview.setWebViewClient(new BaseWebViewClent());
        webview.setWebChromeClient(new ChromeClient());
        WebView.setWebContentsDebuggingEnabled(ModuleConfigInfo.getInstance().debugMode);
        // Downloads are not handled inside the web view; the URL goes to onDownloadStart.
        webview.setDownloadListener((s, s1, s2, s3, l) -> onDownloadStart(s, s1, s2, s3, l));

        // 2 添加WebView相关的设置
        webViewConfigInteractor.setWebViewConfig();
        // Cookies and the JS interface are set up for url_load before the load below, so the first
        // request and the page scripts already have them.
        webViewConfigInteractor.setCookieConfig(url_load);
        webViewConfigInteractor.setJSInterfaceConfig(url_load, jsWebViewInteractor);
        WebViewUtil.webviewSyncCookie(url_load);

        // 3 加载链接
        webview.loadUrl(url_load);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW and ignores the other arguments. If no
     * app handles the Intent, startActivity throws ActivityNotFoundException.
     */
    private void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * After login, a redirect URL saved by JsLoginInteractorImpl takes priority and is cleared
     * once used. Otherwise the home URL is loaded. When the lowercased Build.MODEL equals the
     * string in the check, that home reload is delayed by 200 ms through the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (TextUtils.isEmpty(JsLoginInteractorImpl.redirectUrl)) {
            if ("mi 9".equals(Build.MODEL.toLowerCase())) {
                handler.postDelayed(this::reloadMainUrlOnUi, 200);
            } else {
                reloadWithUrl(EnvironmentRegistry.instance.getInstance().getHomeUrl());
            }
        } else {
            reloadWithUrl(JsLoginInteractorImpl.redirectUrl);
            JsLoginInteractorImpl.redirectUrl = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackUploaded(FeedbackUploadResultEvent event) {
        // An empty result URL means the upload did not finish, so only a toast shows. Otherwise
        // the feedback base URL followed by the result path is loaded.
        if (event == null) return;
        String uploadResultUrl = event.getUploadResultUrl();
        if (TextUtils.isEmpty(uploadResultUrl)) {
            ToastUtils.show("意见反馈未完成");
            return;
        }
        if (null != webview) {
            webview.loadUrl(EnvironmentRegistry.instance.getInstance().getFeedbackBaseUrl() + uploadResultUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRefresh(OpenRefreshEvent event) {
        if (event == null) return;
        // Lets the page switch pull-to-refresh on or off; it starts off in initTitleBarViews.
        refreshLayout.setEnableRefresh(event.isRefreshStatus());
    }

    /**
     * Every path ends in a RefreshTokenResultEvent. A token plus user id saves the token and sends
     * request 4, whose reply posts the event. A mob site plus domain stores an external cookie
     * string and reports success. Anything else reloads the page and reports failure, and a null
     * event reports failure at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenEvent(TokenModelEvent event) {
        if (event == null) {
            EventBus.getDefault().post(new RefreshTokenResultEvent(false));
            return;
        }
        if (!TextUtils.isEmpty(event.getToken()) && !TextUtils.isEmpty(event.getUserId())) {
            PrefUtils.putString("ticketCookie", event.getToken());
            JSONObject json = new JSONObject();
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The signature covers token, timestamp, user id and server URL joined in that order.
            // The same timestamp string goes into the body, so the two match.
            String sign = SignUtils.sign(event.getToken() + timestamp + event.getUserId() + AppConstants.serverUrl);
            json.put("sign", sign);
            json.put("userId", event.getUserId());
            json.put("timestamp", timestamp);
            httpRequestPost(4, EnvironmentRegistry.instance.getInstance().getUserInfoUrl(), json);
        } else if (!TextUtils.isEmpty(event.getMobSite()) && !TextUtils.isEmpty(event.getDomain())) {
            // Example: mob site abc with domain d.test is stored as
            // mob_site=abc;domain=d.test;path=/.
            PrefUtils.putString("ticket_cookie_external", "mob_site=" + event.getMobSite()
                    + ";" + "domain=" + event.getDomain() + ";" + "path=/");
            EventBus.getDefault().post(new RefreshTokenResultEvent(true));
        } else {
            webview.reload();
            EventBus.getDefault().post(new RefreshTokenResultEvent(false));
        }
    }

    /**
     * Last root-page URL seen by onPageUrlChanged, and the page that login cancel and the close
     * button return to. It stays null until a root page has loaded.
     */
    private String currentUrl;

    /**
     * Guest mode returns to the saved root page. Merchant mode does the same but swaps the
     * /m/common/toCenter page for home. Any other mode reloads. In the first two modes the history
     * is cleared 1000 ms later, after the new load has started, so back has no earlier pages left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginCancel(LoginCancelEvent event) {
        if (ModuleConfigInfo.getInstance().isGuestMode()) {
            webview.loadUrl(currentUrl);
            webview.postDelayed(this::clearHistoryAfterLogin, 1000);
        } else if(ModuleConfigInfo.getInstance().isMerchantMode()) {
            if(currentUrl.endsWith("/m/common/toCenter")) {
                currentUrl = EnvironmentRegistry.instance.getInstance().getHomeUrl();
            }
            webview.loadUrl(currentUrl);
            webview.postDelayed(this::clearHistoryAfterLogout, 1000);
        } else if (null != webview) {
            webview.reload();
        }
    }

    private void clearHistoryAfterLogin() {
        webview.clearHistory();
    }

    private void clearHistoryAfterLogout() {
        webview.clearHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyEvent(CompanyEvent event) {
        if (event == null) return;

        String companyName = event.getCompanyName();
        // The name is kept in ToolbarStrategy so that onPageUrlChanged can show it again on the
        // map tab page. An empty name hides the company row.
        ToolbarStrategy.Companion.setCompany(TextUtils.isEmpty(companyName) ? "" : companyName);
        if (!TextUtils.isEmpty(companyName)) {
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(companyName);
        } else {
            companyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first connected device is shown, with its address cut to the last four characters.
     * Example: AA:BB:CC:DD:EE:FF becomes E:FF. An empty or null list shows the unconnected icon
     * and text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleConnectChange(BleConnectChangeEvent event) {
        String address = null;
        List<BleDevice> list = Ble.getInstance().getConnectedDevices();
        if (list != null) {
            if (list.size() > 0 && list.get(0) instanceof BleDevice) {
                BleDevice device = list.get(0);
                address = device.getBleAddress();
            }
        }

        if (TextUtils.isEmpty(address)) {
            connectStatusText.setText("未连接");
            connectStatusText.setTextColor(ResourceUtils.getColor(R.color.gray));
            connectIcon.setImageResource(R.drawable.sheep_unconnect);
        } else {
            if (address.length() > 4) {
                address = address.substring(address.length() - 4);
            }
            connectStatusText.setText(address);
            connectStatusText.setTextColor(ResourceUtils.getColor(R.color.gray));
            connectIcon.setImageResource(R.drawable.sheep_connect);
        }
    }

    /**
     * The order matters here. Views are found before binderJsInterace uses webview, and the JS
     * interactor exists before initWebView passes it to the JS interface config. reloadWithUrl and
     * onNewIntent call this again, which rebuilds all of it.
     */
    @Override
    protected void initViews() {
        initTitleBar("");
        initTitleBarViews();
        initData();
        binderJsInterace();
        initWebView();
        showNetWorkState();
        setListener();
    }

    protected void initTitleBarViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more start disabled; the page can enable refresh through
        // OpenRefreshEvent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> onRefreshLoad(refreshlayout));
        BottomNavigationView navView = findViewById(R.id.nav_view);
        webview = findViewById(R.id.webView);
        progress_bar = findViewById(R.id.progress_bar);
        llContent = findViewById(R.id.ll_content);
        rlNoNetwork = findViewById(R.id.ll_no_network);
        sbRetry = findViewById(R.id.sb_retry);

        sheepLayout = findViewById(R.id.rlSheep);
        connectIcon = findViewById(R.id.iv_connect);
        connectStatusText = findViewById(R.id.tv_connect);
        companyLayout = findViewById(R.id.ll_company);
        companyText = findViewById(R.id.tv_company);

        // Tapping the connection status text opens the Bluetooth device list.
        connectStatusText.setOnClickListener(this::openBluetoothList);

        ThemeCompat.factory.getInstance().apply(mContext);

        // Toolbar and bottom navigation strategies are bound to this web view here. They are told
        // of each URL change in onPageUrlChanged and released in onDestroy.
        ToolbarStrategyManager.instance.getInstance().attach(mContext, webview, llCustomToolBar);
        BottomNavStrategyManager.instance.getInstance().attach(navView, webview);
    }

    private void openBluetoothList(View view) {
        BluetoothConnectListActivityV2.launcher.start(this, true);
    }

    /**
     * Reloads the page and closes the spinner after a fixed 500 ms delay, not when loading
     * finishes.
     */
    private void onRefreshLoad(RefreshLayout refreshlayout) {
        if (null != webview) {
            webview.reload();
        }
        refreshlayout.finishRefresh(500);
    }

    @Override
    public void binderJsInterace() {
        // Creates fresh config and JS interactors for the current web view. reloadWithUrl destroys
        // the old JS interactor before initViews reaches here.
        webViewConfigInteractor = new WebViewConfigInteractorImpl(webview, mContext);
        jsWebViewInteractor = new JsWebViewInteractorImpl(mContext, webview, this);
        getLifecycle().removeObserver(jsWebViewInteractor);
        getLifecycle().addObserver(jsWebViewInteractor);
    }

    /**
     * A long press on the title opens the debug menu only when debugMode is on outside guest mode,
     * and the Bluetooth log menu in guest mode. The close button returns to the saved root page.
     */
    @Override
    protected void setListener() {
        super.setListener();
        setOnWebViewClientInterface(this::onPageUrlChanged);
        if (ModuleConfigInfo.getInstance().debugMode) {
            if (null != tvTitle && !ModuleConfigInfo.getInstance().isGuestMode()) {
                tvTitle.setOnLongClickListener(this::showDebugMenu);
            }
        }
        if (ModuleConfigInfo.getInstance().isGuestMode()) {
            if (null != tvTitle) {
                tvTitle.setOnLongClickListener(this::showBluetoothLogMenu);
            }
        }
        rlClose.setOnClickListener(this::loadCurrentUrl);
    }

    private void loadCurrentUrl(View view) {
        webview.loadUrl(currentUrl);
    }

    /**
     * sheepLayout shows only in guest mode on a URL that starts with the map tab's manage URL. The
     * company row there is restored from the name ToolbarStrategy holds.
     */
    private void onPageUrlChanged(String url) {
        if (!TextUtils.isEmpty(url) && ModuleConfigInfo.getInstance().isGuestMode() &&
                url.startsWith(ModuleConstants.Sheep.MAP_TAB_ID_URL.get(R.id.navigation_manage))) {
            sheepLayout.setVisibility(View.VISIBLE);
            String status = ToolbarStrategy.Companion.getCompany();
            if (!TextUtils.isEmpty(status)) {
                companyLayout.setVisibility(View.VISIBLE);
                companyText.setText(status);
            } else {
                companyLayout.setVisibility(View.GONE);
            }
        } else {
            sheepLayout.setVisibility(View.GONE);
        }
        // lastUrl is updated before isRootUrl is called below, so the root test uses the page just
        // reported.
        this.lastUrl = url;
        ToolbarStrategyManager.instance.getInstance().onUrlChanged(url, tvTitle.getText().toString());
        BottomNavStrategyManager.instance.getInstance().onUrlChanged(url);
        // Empty URLs still reach the toolbar and navigation strategies, but they leave the back
        // and close buttons and currentUrl unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // On a root page, back and close are hidden and the URL becomes the return point for close
        // and login cancel.
        if (isRootUrl()) {
            rlBack.setVisibility(View.GONE);
            rlClose.setVisibility(View.GONE);
            currentUrl = url;
        } else {
            rlBack.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tests lastUrl, so the result reflects the last reported page, not necessarily the one now
     * loading.
     */
    private boolean isRootUrl() {
        return Utils.isMainPage(lastUrl);
    }

    /**
     * The notification prompt shows only when the feature is on, it has not been shown before and
     * notifications are off. Both buttons set the prompted flag, so it appears at most once.
     */
    @Override
    protected void initData() {
        if (ModuleConfigInfo.getInstance().isNotificationPrompt() && !HostStorage.isNotificationPrompted()
                && !NotificationUtils.isNotificationEnabled(GlobalApplication.mContext)) {
            ListDialogs.showConfirmDialog(mContext,
                                R.string.please_open_notification_permissons,
                                R.string.to_set,
                                R.string.talk_later,
                                dialog -> {
                                    NotificationUtils.openSettings(mContext);
                                    HostStorage.setNotificationPrompted(true);
                                    return null;
                                },
                                dialog -> {
                                    HostStorage.setNotificationPrompted(true);
                                    return null;
                                })
                    .show();
        }

        // Area files are only prepared when location is required. Map mode fetches the contact
        // number and sets up the push switch.
        if (ModuleConfigInfo.getInstance().isLocationRequired()) {
            prepareAreaFiles();
        }

        if (ModuleConfigInfo.getInstance().isMapEnabled()) {
            requestContactInfo();
            refreshPushStatus();
        }
    }

    /**
     * MainCompat decides how the switch shows; the toolbar strategy learns its enabled state
     * through the callback.
     */
    private void refreshPushStatus() {
        MainCompat.factory.getInstance().showSwitchButton(enabled -> {
            ToolbarStrategyManager.instance.getInstance().setPushEnabled(enabled);
        });
    }

    /**
     * After storage permission is granted, extraction runs on a new thread. It is skipped when the
     * files are already in place or a thread was already started. The thread reports back through
     * MSG_LOAD_AREA_FILE, and a denied permission does nothing.
     */
    private void prepareAreaFiles() {
        PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (null != areaFileThread) {
                    return;
                }
                if (FileUtils.isAreaFilesReady()) {
                    return;
                }
                areaFileThread = new Thread(this::unzipAreaFiles);
                areaFileThread.start();
            }

            // Removes old files at both paths first, then unpacks the bundled city_level_four.zip
            // to the area path and copies the file directory over it. Only then does it notify the
            // main thread through the handler.
            private void unzipAreaFiles() {
                File oldAreaCard = new File(AreaFilePaths.oldAreaZip);
                //先删除旧的文件
                if (oldAreaCard.exists()) {
                    oldAreaCard.delete();
                }
                File areaFileDir = new File(AreaFilePaths.areaZip);
                //先删除旧的文件
                if (areaFileDir.exists()) {
                    areaFileDir.delete();
                }
                //解压文件
                FileUtils.unzip("city_level_four.zip", AreaFilePaths.areaZip);
                //更新文件
                FileUtils.copyFile(AppConstants.fileDir, AreaFilePaths.areaZip);
                //通知主界面
                handler.sendEmptyMessage(MSG_LOAD_AREA_FILE);
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * Request 6 with an empty body; the reply stores its Telephone value in HostStorage.
     */
    private void requestContactInfo() {
        JSONObject json = new JSONObject();
        httpRequestPost(6, EnvironmentRegistry.instance.getInstance().getContactUrl(), json);
    }

    /**
     * Prepares the app directories once storage permission is granted; a denial does nothing.
     */
    private void requestStoragePermission() {
        PermissionUtils.requestStoragePermission(mContext, new PermissionCallback() {
            @Override
            public void onGranted() {
                FileUtils.prepareDirs();
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * Location permission is only requested when map, required-location or background-location
     * mode is on. Both outcomes are only logged.
     */
    private void requestLocationPermission() {
        if (ModuleConfigInfo.getInstance().isMapEnabled() || ModuleConfigInfo.getInstance().isLocationRequired() || ModuleConfigInfo.getInstance().isBackgroundLocation()) {
            PermissionUtils.requestLocationPermission(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtils.d("MainWeb------getLocationPermission-------onGranted");
                }

                @Override
                public void onDenied(String permission) {
                    LogUtils.d("MainWeb------getLocationPermission-------onDenied");
                }
            });
        }
    }

    /**
     * Destroys the JS interactor and rebuilds the views and web view through initViews, which
     * loads url_load. The given url is then loaded on top of that.
     */
    private void reloadWithUrl(String url) {
        jsWebViewInteractor.onDestroy();
        initViews();
        webview.loadUrl(url);
    }

    /**
     * Called after the handler's 200 ms delay. runOnUiThread runs the load at once when already on
     * the main thread.
     */
    private void reloadMainUrlOnUi() {
        runOnUiThread(this::loadMainUrl);
    }

    private void loadMainUrl() {
        reloadWithUrl(EnvironmentRegistry.instance.getInstance().getHomeUrl());
    }

    /**
     * Does nothing when logged out. Otherwise the body is signed with the current timestamp and
     * sent as request 1. Any exception thrown while building the body is printed and dropped.
     */
    private void requestUserInfo() {
        if (!UserSessionManager.isLoggedIn()) return;

        try {
            synchronized (syncLock) {
                JSONObject json = new JSONObject();
                String timestamp = String.valueOf(System.currentTimeMillis());
                String sign = UserSessionManager.sign(timestamp);
                json.put("sign", sign);
                json.put("userId", String.valueOf(UserSessionManager.getLoginInfo().getUserInfo().getBoId()));
                json.put("timestamp", timestamp);
                httpRequestPost(1, EnvironmentRegistry.instance.getInstance().getUserInfoUrl(), json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 3 carries the app version and platform type. A reply with r=0 reaches the handler as
     * message 10003.
     */
    private void requestAppVersion() {
        JSONObject json = new JSONObject();
        json.put("verId", DeviceUtils.getAppVersion());
        json.put("type", "Android");
        httpRequestPost(3, EnvironmentRegistry.instance.getInstance().getAppVersionUrl(), json);
    }

    /**
     * Routes replies by the request code given to httpRequestPost. In every case r=0 counts as
     * success.
     */
    @Override
    public void networkCallBack(AsyncTaskMessage msg) {
        switch (msg.requestCode) {
            // 用户信息
            case 1:
                // r=-2 is treated as expired login: the session is cleared and message 10004 shows
                // the logout dialog. Other codes are only logged.
                if (msg.result.r == 0) {
                    UserSessionManager.saveLoginData(msg.result.data);
                    LoadingDialogUtils.dismiss();
                    // A successful user-info reply saves the session and syncs cookies for
                    // url_load again.
                    WebViewUtil.webviewSyncCookie(url_load);
                } else if (msg.result.r == -2) {
                    UserSessionManager.logout();
                    handler.sendEmptyMessage(10004);
                } else {
                    LogUtils.d(msg.result.m);
                }
                break;
            // 通过 token 刷新用户信息
            case 4:
                // The result event goes out before any other step. On success the session is
                // saved, the page is rebuilt at home and registration is reported finished. On
                // failure UserSessionManager handles the token failure.
                EventBus.getDefault().post(new RefreshTokenResultEvent(msg.result.r == 0));
                if (msg.result.r != 0) {
                    UserSessionManager.handleTokenFailure(mContext);
                } else {
                    UserSessionManager.saveLoginData(msg.result.data);
                    LoadingDialogUtils.dismiss();
                    reloadWithUrl(EnvironmentRegistry.instance.getInstance().getHomeUrl());
                    EventBus.getDefault().post(new RegisterFinishEvent());
                }
                break;
            // 版本信息
            case 3:
                if (msg.result.r == 0) {
                    Bundle b = new Bundle();
                    // The data travels as a JSON string in a Bundle because the handler parses it
                    // back into AppNewVersion.
                    b.putString("attrs", msg.result.data.toString());
                    Message message = new Message();
                    message.setData(b);
                    message.what = 10003;
                    handler.sendMessage(message);
                }
                break;
            // 刷新 token
            case 2:
                // Only the token in the stored login info is replaced. Failures, or replies
                // without a token, leave the session unchanged.
                if (msg.result.r == 0) {
                    JSONObject data = msg.result.data;
                    if (data != null && data.containsKey("token")) {
                        String token = data.getString("token");
                        LoginInfo loginInfo = UserSessionManager.getLoginInfo();
                        loginInfo.getUserInfo().setToken(token);
                        UserSessionManager.saveLoginInfo(loginInfo);
                    }
                }
                break;
            // 联系电话
            case 6:
                if (msg.result.r == 0) {
                    JSONObject data = msg.result.data;
                    if (data.containsKey("Telephone")) {
                        HostStorage.setTelephone(data.getString("Telephone"));
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A focused edit box first loses its keyboard. Back then still goes to the JS interactor,
        // which ends handling when it returns true.
        View focusView = getCurrentFocus();
        if (isEditTextFocused(focusView)) {
            hideKeyboard(focusView.getWindowToken());
        }
        if (jsWebViewInteractor.onBackPressed()) {
            return;
        }
        // On a root page, back must be pressed twice within 2000 ms to exit. Example: a press at
        // 10000 ms shows the toast and is stored. A press at 11500 ms gives 1500, not over 2000,
        // so System.exit(0) ends the process. A press at 12500 ms would instead warn again.
        if (isRootUrl()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;
                ToastUtils.show("再按一次退出程序");
                return;
            }
            System.exit(0);
        } else {
            // Off the root page, web history is walked back first.
            if (webview.canGoBack()) {
                isBackLoaded = true;
                webview.goBack();//返回前一个页面
                return;
            }
        }
        // With no web history left, the activity's own back handling runs.
        isBackLoaded = true;
        super.onBackPressed();
    }

    /**
     * True only for a visible EditText that holds focus; any other view, or null, gives false.
     */
    private boolean isEditTextFocused(View focusView) {
        boolean isFocused = false;
        if (focusView instanceof EditText) {
            int[] l = {0, 0};
            focusView.getLocationInWindow(l);
            isFocused = focusView.getVisibility() == View.VISIBLE && focusView.hasFocus();
        }
        return isFocused;
    }

    /**
     * A null token, which a view not attached to a window returns, skips hiding.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * url_load must be read from the intent before initViews, because initWebView loads it.
     * One-click login, map privacy flags, the privacy dialog and location permission follow. The
     * version check in guest mode, or user info plus version requests otherwise, comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        //url地址
        url_load = getIntent().getStringExtra("Key_Web_Url");
        initViews();
        initOneClickLogin();
        updatePrivacy();
        showPrivacyAgreement();
        requestLocationPermission();
        if (ModuleConfigInfo.getInstance().isGuestMode()) {
            checkNewVersion();
        } else {
            requestUserInfo();
            requestAppVersion();
        }
    }

    /**
     * Marks privacy as shown and agreed for the map and search services on every start.
     */
    private void updatePrivacy() {
        MapsInitializer.updatePrivacyShow(mContext, true, true);
        MapsInitializer.updatePrivacyAgree(mContext, true);

        ServiceSettings.updatePrivacyShow(mContext, true, true);
        ServiceSettings.updatePrivacyAgree(mContext, true);
    }

    /**
     * Skipped when one-click login is off or no network is available. Init results with a code
     * other than 1022 are logged.
     */
    private void initOneClickLogin() {
        if (!ModuleConfigInfo.getInstance().isOneClickEnabled()) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            return;
        }
        OneKeyLoginManager.getInstance().init(GlobalApplication.mContext, ModuleConfigInfo.getInstance().oneClickKey, new InitListener() {
            @Override
            public void getInitStatus(int errCode, String des) {
                if (errCode != 1022) {
                    LogUtils.d("shanyansdk-init-error:" + des);
                }
            }
        });
    }

    /**
     * Shown only when privacy is required and not yet agreed. Agreeing stores the flag, while
     * cancelling ends the process with System.exit(0).
     */
    private void showPrivacyAgreement() {
        if (!ModuleConfigInfo.getInstance().privacyRequired) return;
        if (!HostStorage.isPrivacyAgreed()) {
            PrivacyDialog privacyDialog = new PrivacyDialog(mContext);
            privacyDialog.setListener(new PrivacyDialog.Listener() {
                @Override
                public void onAgree() {
                    privacyDialog.dismiss();
                    HostStorage.setPrivacyAgreed(true);
                }

                @Override
                public void onCancel() {
                    System.exit(0);
                }
            });
            privacyDialog.show();
        }
    }

    /**
     * MainCompat decides whether a new version exists and reports the answer to showUpdateDialog.
     */
    private void checkNewVersion() {
        MainCompat.factory.getInstance().showNewVersion(this::showUpdateDialog);
    }

    /**
     * Does nothing when false. Otherwise the confirm button opens the download page and cancel
     * only closes the dialog.
     */
    private void showUpdateDialog(boolean updateDialog) {
        if (!updateDialog) return;
        ListDialogs.showMessageDialog(mContext,
                        "发现有新版本可升级，是否立即升级？",
                        "立即升级",
                        "取消",
                        this::openUpdateUrl,
                        null)
                .show();
    }

    /**
     * Opens the fixed download address in an external viewer and returns null to satisfy the
     * Kotlin Unit callback type.
     */
    private Unit openUpdateUrl(MaterialDialog materialDialog) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse("https://app-download.example/web/m/xz");
        intent.setData(url);
        startActivity(intent);
        return null;
    }


    /**
     * On every resume while a payCallBankABC command is pending, the param saved by onNewIntent,
     * which may be null, is passed to the JS interactor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //农行支付使用
        if (JsMapCmd.containsKey(JSFunctionEnum.payCallBankABC.toString())) {
            if (null != jsWebViewInteractor) {
                jsWebViewInteractor.abcBankPayResult(bankAbcParam);
            }
        }
    }

    /**
     * setIntent keeps getIntent current. The bank param is read from every new intent, and a
     * non-empty URL replaces url_load and rebuilds the page through initViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bankAbcParam = intent.getStringExtra("from_bankabc_param");
        String reloadUrl = intent.getStringExtra("Key_Web_Url");
        if (!TextUtils.isEmpty(reloadUrl)) {
            url_load = reloadUrl;
            initViews();
        }
    }

    /**
     * Releases the share API, the logout dialog, the update helper and both strategy managers
     * attached in initTitleBarViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        hideProgressBar();
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        if (updateHelper != null) {
            updateHelper.release();
            updateHelper = null;
        }
        ToolbarStrategyManager.instance.getInstance().onDestroy();
        BottomNavStrategyManager.instance.getInstance().onDestroy();
    }

    /**
     * Long press on the title in guest mode. With debugMode on, a two-item menu picks the JS demo
     * page or the Bluetooth log; otherwise the log opens directly. Returning false leaves the long
     * click unconsumed.
     */
    private boolean showBluetoothLogMenu(View view) {
        if(ModuleConfigInfo.getInstance().debugMode) {
            ArrayList<String> items = new ArrayList<String>(2) {{
                add("demo.html");
                add("BluetoothLogActivity");
            }};
            ListDialogs.showListDialog(mContext, "选择", items, (dialog, index, text) -> {
                onDebugMenuSelected(dialog, index, text);
                return null;
            }).show();
        } else {
            startActivity(new Intent(this, BluetoothLogActivity.class));
        }
        return false;
    }

    /**
     * Long press on the title when debugMode is on. The guest-mode branch offers the same two
     * choices as onDebugMenuSelected; the other branch opens the demo page directly. Returns
     * false, like showBluetoothLogMenu.
     */
    private boolean showDebugMenu(View view) {
        if (ModuleConfigInfo.getInstance().isGuestMode()) {
            ArrayList<String> items = new ArrayList<String>(2) {{
                add("demo.html");
                add("BluetoothLogActivity");
            }};
            ListDialogs.showListDialog(mContext, "选择", items,
                    new Function3<MaterialDialog, Integer, CharSequence, Unit>() {
                        @Override
                        public Unit invoke(MaterialDialog dialog, Integer index, CharSequence text) {
                            if (index == 0) {
                                Intent intent = new Intent(MainWebActivity.this, WebViewActivity.class);
                                intent.putExtra("Key_Web_Url", "file:///android_asset/jssdk/demo.html");
                                startActivity(intent);
                            } else if (index == 1) {
                                Intent intent = new Intent(MainWebActivity.this, BluetoothLogActivity.class);
                                startActivity(intent);
                            }
                            return null;
                        }
                    }).show();
        } else {
            Intent intent = new Intent(MainWebActivity.this, WebViewActivity.class);
            intent.putExtra("Key_Web_Url", "file:///android_asset/jssdk/demo.html");
            startActivity(intent);
        }
        return false;
    }

    /**
     * Index 0 opens the bundled JS demo page in WebViewActivity and index 1 the Bluetooth log;
     * other indexes do nothing. Returns null for the Unit callback.
     */
    private Unit onDebugMenuSelected(MaterialDialog dialog, Integer index, CharSequence text) {
        if (index == 0) {
            Intent intent = new Intent(MainWebActivity.this, WebViewActivity.class);
            intent.putExtra("Key_Web_Url", "file:///android_asset/jssdk/demo.html");
            startActivity(intent);
        } else if (index == 1) {
            Intent intent = new Intent(MainWebActivity.this, BluetoothLogActivity.class);
            startActivity(intent);
        }
        return null;
    }

    /**
     * js 无回调接口
     *
     * @param jsfe
     */
    @Override
    public void bingerJsInteraceHander(JSFunctionEnum jsfe) {
        // Only zntLogOut is acted on, and only in map mode, by refreshing the push switch. Other
        // commands are ignored.
        if (jsfe.toString().equals(JSFunctionEnum.zntLogOut.toString())) {
            if (ModuleConfigInfo.getInstance().isMapEnabled()) {
                refreshPushStatus();
            }
        }
    }

    /**
     * Guest mode only. Any earlier dialog is dismissed first, so one retry prompt shows at a time,
     * and it cannot be cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothErrorEvent(JsNoCallbackEvent event) {
        if (!ModuleConfigInfo.getInstance().isGuestMode()) return;
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }

        bluetoothDialog = ListDialogs.showMessageDialog(mContext,
                        "蓝牙连接异常，是否刷新连接状态？",
                        "确定",
                        "取消",
                        this::onBluetoothRetry,
                        null)
                .title(R.string.dialog_title, null)
                .cancelable(false);
        bluetoothDialog.show();
    }

    /**
     * Reinstalls the web view settings, which also loads url_load, then calls reload. Returns null
     * for the Unit callback.
     */
    private Unit onBluetoothRetry(MaterialDialog materialDialog) {
        initWebView();
        webview.reload();
        return null;
    }

}
