/*
 * Drives MainWebActivity from outside. It sends JS bridge messages, EventBus events, activity
 * results, MockWebServer answers and simulated page loads. It then checks the URLs the activity
 * loads, the dialogs and toasts it shows, and the JSON it passes back to the page. Most tests call
 * open, then post to js() or the bus and idle, or call finish(url) so the activity updates its
 * toolbar, navigation and back controls for that page. Flags that start-up reads are set on
 * config() before open. tokenResults collects letters from the two subscriber methods, and only
 * the test that registers this object fills it.
 */
package com.solvotro.common.ui.activity.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvotro.common.R;
import com.solvotro.common.manager.toolbar.ToolbarStrategyManager;
import com.solvotro.common.module.config.EnvironmentRegistry;
import com.solvotro.common.strategy.main.*;
import com.solvotro.common.strategy.toolbar.ToolbarStrategy;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivityV2;
import com.solvotro.common.ui.view.*;
import com.solvotro.sc.zjs.ui.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.Manifest;
import android.app.*;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import com.alibaba.fastjson.JSON;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.crypto.SignUtils;
import com.solvotro.common.helper.media.ShareDialog;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.event.*;
import com.solvotro.common.ui.activity.area.AreaFilePaths;
import com.solvotro.common.utils.*;
import com.solvotro.common.view.PrivacyDialog;
import com.solvotro.common.webbrower.impl.JsLoginInteractorImpl;
import org.greenrobot.eventbus.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.Map;
import cn.com.heaton.blelibrary.ble.Ble;
import okhttp3.mockwebserver.*;

public class WebScreenTest extends WebCase {


    private static final String INFO = "/api/member/info";
    /**
     * Adds T or F for each RefreshTokenResultEvent according to its success, and R for each
     * RegisterFinishEvent.
     */
    private String tokenResults = "";

    @Subscribe
    public void on(RefreshTokenResultEvent event) {
        tokenResults += event.getSuccess() ? "T" : "F";
    }

    @Subscribe
    public void on(RegisterFinishEvent event) {
        tokenResults += "R";
    }

    private void share(String m, String of) {
        // m is the message id that the answer echoes back; of is inserted as raw JSON.
        js().postMessage("{\"cmd\":\"jsShareNet\",\"m\":\"" + m + "\",\"of\":" + of + "}");
        idle();
    }

    @Test
    public void sharesAnswerThePageOnce() {
        open(PAGE);
        share("s1", "{\"title\":\"t\"}");
        assertEquals(-1, answer().getIntValue("errorCode"));
        assertEquals("分享参数错误，所有参数为必填项!", ShadowToast.getTextOfLatestToast());
        String good = "{\"title\":\"t\",\"desc\":\"d\",\"link\":\"http://trade.example/p\",\"imgUrl\":\"";
        share("s2", good + "ftp://i.example/a.png\"}");
        assertEquals("s2", answer().getString("m"));

        share("s3", good + "https://i.example/a.png\"}");
        ShareDialog dialog = (ShareDialog) latestDialog();
        click(dialog, "WEIXIN");
        // The target is started for result, so the page's answer waits until receiveResult
        // delivers it.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, answer().getIntValue("r"));
        assertFalse(dialog.isShowing());

        share("s4", good + "https://i.example/a.png\"}");
        click(latestDialog(), "Cancel");
        idle();
        assertEquals("分享失败", answer().getString("error"));
    }

    @Test
    public void versionIsOfferedAfterTheServerSaysSo() throws Exception {
        config().showBottomNav = true;
        try (MockWebServer server = commonServer()) {
            server.enqueue(new MockResponse().setBody("{\"r\":0,\"data\":{\"versionId\":400,\"isForce\":true,"
                    + "\"appUrl\":\"https://dl.example/zjs.apk\",\"desc\":\"修复问题\"}}"));
            open(PAGE);
            RecordedRequest request = server.takeRequest();
            assertEquals("/api/app/version", request.getPath());
            assertEquals(JSON.parseObject("{\"verId\":\"3.5.2\",\"type\":\"Android\"}"), JSON.parseObject(request.getBody().readUtf8()));
            // The dialog appears only after the answer reaches the main thread, so a single idle
            // is not enough.
            idleUntil(() -> latestDialog() != null);
            assertTrue(texts(latestDialog()).contains("修复问题"));
            assertFalse(shadowOf(latestDialog()).isCancelable());
            click(latestDialog(), "立即升级");
            assertEquals("https://dl.example/zjs.apk", shadowOf(activity).getNextStartedActivity().getDataString());

            server.enqueue(new MockResponse().setBody("{\"r\":0,\"data\":{\"versionId\":300}}"));
            EventBus.getDefault().post(new CheckNewVersionEvent());
            idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

            config().guestMode = true;
            server.enqueue(new MockResponse().setBody("{\"r\":0,\"data\":{\"versionId\":400}}"));
            EventBus.getDefault().post(new CheckNewVersionEvent());
            idleUntil(() -> texts(latestDialog()).contains("发现有新版本可升级，是否立即升级？"));
            click(latestDialog(), "立即升级");
            assertEquals("https://app-download.example/web/m/xz", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void userInfoAndTokenAnswersUpdateTheSession() throws Exception {
        signIn("7", "k");
        EventBus.getDefault().register(this);
        try (MockWebServer server = commonServer()) {
            Map<String, String> answers = serve(server);
            answers.put(INFO, "{\"r\":0,\"data\":{\"userInfo\":{\"boId\":\"7\",\"token\":\"k2\"}}}");
            open(PAGE);
            RecordedRequest info = server.takeRequest();
            // Another start-up request may arrive first, so one more request is taken when the
            // first is not INFO.
            info = INFO.equals(info.getPath()) ? info : server.takeRequest();
            com.alibaba.fastjson.JSONObject sent = JSON.parseObject(info.getBody().readUtf8());
            assertEquals(SignUtils.sign("k" + sent.getString("timestamp") + "7" + AppConstants.serverUrl), sent.getString("sign"));
            idleUntil(() -> "k2".equals(UserSessionManager.getLoginInfo().getUserInfo().getToken()));

            answers.put(INFO, "{\"r\":0,\"data\":{\"userInfo\":{\"boId\":\"9\",\"token\":\"t9\"}}}");
            // A token event stores ticketCookie at once, then refreshes the user info. r 0 adds T
            // and R and loads HOME; r 5 adds F and logs out. A site and domain event stores the
            // external cookie string and adds T. An empty event and a direct null call each add F,
            // giving "TRFTFF".
            EventBus.getDefault().post(new TokenModelEvent("t9", "9", null, null));
            assertEquals("t9", PrefUtils.getString("ticketCookie"));
            idleUntil(() -> tokenResults.equals("TR"));
            assertEquals(HOME, last());
            answers.put(INFO, "{\"r\":5}");
            EventBus.getDefault().post(new TokenModelEvent("t9", "9", null, null));
            idleUntil(() -> tokenResults.equals("TRF"));
            assertFalse(UserSessionManager.isLoggedIn());
            EventBus.getDefault().post(new TokenModelEvent(null, null, "s1", "d.example"));
            assertEquals("mob_site=s1;domain=d.example;path=/", PrefUtils.getString("ticket_cookie_external"));
            EventBus.getDefault().post(new TokenModelEvent());
            activity.onTokenEvent(null);
            assertEquals("TRFTFF", tokenResults);

            signIn("7", "k");
            AppConstants.isInitialized = true;
            // With isInitialized set, an r -2 info answer at start-up logs out, shows the logout
            // dialog and clears the flag.
            answers.put(INFO, "{\"r\":-2}");
            open(PAGE);
            idleUntil(() -> !UserSessionManager.isLoggedIn() && latestDialog() != null);
            assertTrue(texts(latestDialog()).contains(activity.getString(R.string.dialog_logout_content)));
            assertFalse(AppConstants.isInitialized);
        }
    }

    @Test
    public void eventsMoveThePage() {
        open(PAGE);
        EventBus bus = EventBus.getDefault();
        // picked starts as 1, so assertNull proves that login success called the pending file
        // chooser callback with null.
        Object[] picked = {1};
        js().chooseFile(files -> picked[0] = files, new Intent());
        bus.post(new LoginSuccessEvent());
        assertEquals(HOME, last());
        assertNull(picked[0]);
        // A set redirectUrl replaces HOME as the target after login and is then cleared to "".
        JsLoginInteractorImpl.redirectUrl = "http://trade.example/r";
        bus.post(new LoginSuccessEvent());
        assertEquals("http://trade.example/r", last());
        assertEquals("", JsLoginInteractorImpl.redirectUrl);
        // The event's path is appended to serverUrl + "/#/feedback/"; an empty path gives a toast
        // instead.
        bus.post(new FeedbackUploadResultEvent("r/1"));
        assertEquals(AppConstants.serverUrl + "/#/feedback/r/1", last());
        bus.post(new FeedbackUploadResultEvent(""));
        assertEquals("意见反馈未完成", ShadowToast.getTextOfLatestToast());
        bus.post(new MainWebLoadUrlEvent(PAGE));
        assertEquals(PAGE, last());
        // On an ordinary page, LoginCancelEvent reloads. In merchantMode, when the finished page
        // is in listMainTab, it loads HOME instead.
        bus.post(new LoginCancelEvent());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        config().merchantMode = true;
        config().listMainTab.add("/m/common/toCenter");
        finish(AppConstants.serverUrl + "/m/common/toCenter");
        bus.post(new LoginCancelEvent());
        assertEquals(HOME, last());

        // A non-empty company name shows ll_company and an empty one hides it. With no connected
        // BLE devices, the connection label shows the not-connected text.
        bus.post(new CompanyEvent("牧场A"));
        assertEquals(View.VISIBLE, view(R.id.ll_company).getVisibility());
        bus.post(new CompanyEvent(""));
        assertEquals(View.GONE, view(R.id.ll_company).getVisibility());
        Ble.getInstance().getConnectedDevices().clear();
        bus.post(new BleConnectChangeEvent());
        assertEquals("未连接", ((android.widget.TextView) view(R.id.tv_connect)).getText().toString());

        config().guestMode = true;
        // In guest mode, JsNoCallbackEvent shows a dialog whose confirm button reloads the page.
        bus.post(new JsNoCallbackEvent());
        click(latestDialog(), "确定");
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void startUpAsksWhatTheSettingsSay() throws Exception {
        signIn("7", "k");
        config().privacyRequired = config().notificationPrompt = config().oneClickEnabled = true;
        config().mapEnabled = config().locationRequired = config().showTitleBar = true;
        config().oneClickKey = "key1";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try (MockWebServer server = commonServer()) {
            serve(server).put("/api/app/contact", "{\"r\":0,\"data\":{\"Telephone\":\"400-800\"}}");
            open(PAGE);
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PrivacyDialog));
            click(latestDialog(), "同意");
            assertTrue(HostStorage.isPrivacyAgreed());
            click(ShadowDialog.getShownDialogs().get(0), "去设置");
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertTrue(HostStorage.isNotificationPrompted());
            assertEquals("key1", com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().appId);
            assertTrue(com.amap.api.maps.MapsInitializer.privacyAgreed && com.amap.api.services.core.ServiceSettings.privacyAgreed);
            assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
            // The area file is extracted and the contact telephone is saved away from the main
            // thread, so the test polls for both.
            idleUntil(() -> new File(AreaFilePaths.areaZip, "city_level_four.json").exists());
            idleUntil(() -> "400-800".equals(activity.getSharedPreferences(HostStorage.PREFS, 0).getString("telephone", null)));
            finish(LIST);
            assertEquals(View.VISIBLE, view(R.id.toolbar_switch).getVisibility());
            // zntLogOut ends the session and hides the list toolbar's switch.
            js().postMessage("{\"cmd\":\"zntLogOut\"}");
            idle();
            assertFalse(UserSessionManager.isLoggedIn());
            assertEquals(View.GONE, view(R.id.toolbar_switch).getVisibility());
        }
    }

    @Test
    public void titleOpensDebugPagesAndTheConnectionOpensTheDeviceList() {
        config().debugMode = true;
        open(PAGE);
        view(R.id.tvTitle).performLongClick();
        assertEquals("file:///android_asset/jssdk/demo.html", shadowOf(activity).getNextStartedActivity().getStringExtra("Key_Web_Url"));
        config().guestMode = true;
        open(PAGE);
        view(R.id.tvTitle).performLongClick();
        click(latestDialog(), "BluetoothLogActivity");
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("BluetoothLogActivity"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")));
        view(R.id.tv_connect).performClick();
        // The list activity is built from the captured intent, as the system would start it.
        Activity list = Robolectric.buildActivity(BluetoothConnectListActivityV2.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        assertEquals("E:01", ((android.widget.TextView) view(R.id.tv_connect)).getText().toString());
    }

    @Test
    public void resultsPhotoAndBankReplyReachTheirOwners() throws Exception {
        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.android.bankabc";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bank);
        open(PAGE);
        js().takePhoto();
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1004, capture.requestCode);
        com.solvotro.common.helper.media.PhotoCapture.photoFile.createNewFile();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        js().postMessage("{\"cmd\":\"payCallBankABC\",\"m\":\"p1\",\"of\":{\"appID\":\"a\",\"method\":\"pay\",\"tokenID\":\"t\"}}");
        idle();
        Intent toBank = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), toBank.getStringExtra("callbackID"));
        controller.pause().newIntent(new Intent().putExtra("from_bankabc_param", "ok=1")).resume();
        assertEquals(JSON.parseObject("{\"cmd\":\"payCallBankABC\",\"m\":\"p1\",\"r\":1,\"errorCode\":0,\"data\":\"ok=1\"}"), answer());

        // Destroying the activity removes every view from the custom toolbar layer.
        controller.pause().stop().destroy();
        assertEquals(0, ((android.view.ViewGroup) view(R.id.ll_custom_toolbar)).getChildCount());
    }


    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aSignedInTileOpensTheScreenOnItsPageAndANewIntentReloads() {
        signIn("7", "k");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.solvotro.sc.zjs.R.id.ll_buy_pig_list).performClick();
        controller = Robolectric.buildActivity(MainWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        web = view(R.id.webView);
        assertEquals(PAGE, last());
        assertTrue(web.getSettings().getJavaScriptEnabled() && js() != null);
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("token=k"));
        controller.newIntent(new Intent().putExtra("Key_Web_Url", "http://trade.example/b"));
        assertEquals("http://trade.example/b", last());
    }

    @Test
    public void pageFrameFollowsLoadingNetworkPullAndDownloads() {
        network(false);
        open(PAGE);
        assertEquals(View.VISIBLE, view(R.id.ll_no_network).getVisibility());
        network(true);
        view(R.id.sb_retry).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_content).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressBar bar = view(R.id.progress_bar);
        chrome.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        View refresh = view(R.id.refreshLayout);
        Runnable pull = () -> {
            // Presses at y 10 and lifts at y 400, a 390 px downward drag. It reloads only after
            // OpenRefreshEvent(true) has enabled pull-to-refresh.
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        };
        pull.run();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        EventBus.getDefault().post(new OpenRefreshEvent(true));
        pull.run();
        assertEquals(2, shadowOf(web).getReloadInvocations());

        // A download starts a view intent for the file URL.
        shadowOf(web).getDownloadListener().onDownloadStart("https://files.example/a.pdf", "", "", "", 1);
        assertEquals("https://files.example/a.pdf", started().getDataString());
    }

    @Test
    public void rootPagesHideBackAndCloseAndGuestManageShowsTheSheepBar() {
        open(PAGE);
        finish(HOME);
        assertEquals(View.GONE, view(R.id.rl_back).getVisibility());
        finish(PAGE);
        assertEquals(View.VISIBLE, view(R.id.rl_back).getVisibility());
        view(R.id.rl_close).performClick();
        assertEquals(HOME, last());

        config().guestMode = true;
        ToolbarStrategy.Companion.setCompany("牧场A");
        finish(MANAGE + "?tab=1");
        assertEquals(View.VISIBLE, view(R.id.rlSheep).getVisibility());
        assertTrue(texts(view(R.id.ll_company)).contains("牧场A"));
    }

    @Test
    public void toolbarStrategyShowsTheToolbarThatFitsThePage() {
        open(PAGE);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "货源列表");
        finish(LIST);
        ViewGroup layer = view(R.id.ll_custom_toolbar);
        View listBar = layer.getChildAt(0);
        assertTrue(listBar instanceof SwitchScanMsgToolBar);
        assertTrue(texts(listBar).contains("货源列表"));
        listBar.findViewById(R.id.toolbar_msg).performClick();
        assertEquals(EnvironmentRegistry.instance.getInstance().getMsgUrl(), last());
        listBar.findViewById(R.id.toolbar_scan).performClick();
        assertEquals("com.google.zxing.client.android.SCAN", started().getAction());

        finish("https://sheep.farm.example/#/index/base");
        View sheepBar = layer.getChildAt(0);
        assertTrue(sheepBar instanceof SheepToolBar);
        sheepBar.findViewById(R.id.sheep_home).performClick();
        assertEquals(HOME, last());
        sheepBar.findViewById(R.id.sheep_left).performClick();
        Intent bluetooth = started();
        assertEquals(BluetoothConnectListActivityV2.class.getName(), bluetooth.getComponent().getClassName());
        assertTrue(bluetooth.getBooleanExtra(BluetoothConnectListActivityV2.EXTRA_FINISH_ON_CONNECT, false));
        ToolbarStrategyManager.instance.getInstance().onMessage("");
        assertTrue(texts(sheepBar).contains("未连接"));
        ToolbarStrategyManager.instance.getInstance().onMessage("已连接 EE:01");
        assertTrue(texts(sheepBar).contains("已连接 EE:01"));
        finish(PAGE);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void bottomNavigationLoadsTabsAndShowsOnlyOnTabPages() {
        open(PAGE);
        BottomNavigationView nav = view(R.id.nav_view);
        View listTab = nav.findViewById(R.id.navigation_list);
        listTab.performClick();
        assertEquals(LIST, last());
        finish(LIST);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertTrue(nav.getMenu().findItem(R.id.navigation_list).isChecked());
        listTab.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        finish(MANAGE);
        assertEquals(View.GONE, nav.getVisibility());
        finish(PAGE);
        assertEquals(View.GONE, nav.getVisibility());
    }

    @Test
    public void mainCompatIsPickedByTheSettingsOnce() throws Exception {
        config().showBottomNav = true;
        config().showTitleBar = true;
        assertSame(BottomNavMainCompat.class, MainCompat.factory.getInstance().getClass());
        config().showBottomNav = false;
        assertSame(BottomNavMainCompat.class, MainCompat.factory.getInstance().getClass());
        setStatic(MainCompat.class, "mainCompat", null);
        assertSame(TitleBarMainCompat.class, MainCompat.factory.getInstance().getClass());
        setStatic(MainCompat.class, "mainCompat", null);
        config().showTitleBar = false;
        assertSame(DefaultMainCompat.class, MainCompat.factory.getInstance().getClass());
    }

    @Test
    public void backGoesToThePageThenBackInHistoryThenCloses() {
        open(PAGE);
        js().interceptBack(true);
        activity.onBackPressed();
        assertEquals("zntOnBack()", shadowOf(web).getLastEvaluatedJavascript());
        js().interceptBack(false);
        finish(HOME);
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        finish(PAGE);
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
