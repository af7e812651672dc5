package com.solvotro.common.ui.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvotro.common.R;
import com.solvotro.common.manager.toolbar.ToolbarStrategyManager;
import com.solvotro.common.model.event.OpenRefreshEvent;
import com.solvotro.common.module.config.EnvironmentRegistry;
import com.solvotro.common.strategy.main.BottomNavMainCompat;
import com.solvotro.common.strategy.main.DefaultMainCompat;
import com.solvotro.common.strategy.main.MainCompat;
import com.solvotro.common.strategy.main.TitleBarMainCompat;
import com.solvotro.common.strategy.toolbar.ToolbarStrategy;
import com.solvotro.common.ui.activity.bluetooth.BluetoothConnectListActivityV2;
import com.solvotro.common.ui.view.SheepToolBar;
import com.solvotro.common.ui.view.SwitchScanMsgToolBar;
import com.solvotro.sc.zjs.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebScreenTest extends WebCase {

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
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("zntLogin") != null && js() != null);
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
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        View refresh = view(R.id.refreshLayout);
        Runnable pull = () -> {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        };
        pull.run();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        EventBus.getDefault().post(new OpenRefreshEvent(true));
        pull.run();
        assertEquals(2, shadowOf(web).getReloadInvocations());

        shadowOf(web).getDownloadListener().onDownloadStart("https://files.example/a.pdf", "", "", "", 1);
        assertEquals("https://files.example/a.pdf", started().getDataString());
    }

    @Test
    public void rootPagesHideBackAndCloseAndGuestManageShowsTheSheepBar() {
        open(PAGE);
        finish(HOME);
        assertEquals(View.GONE, view(R.id.rl_back).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_close).getVisibility());
        finish(PAGE);
        assertEquals(View.VISIBLE, view(R.id.rl_back).getVisibility());
        view(R.id.rl_close).performClick();
        assertEquals(HOME, last());

        config().guestMode = true;
        ToolbarStrategy.Companion.setCompany("牧场A");
        finish(MANAGE + "?tab=1");
        assertEquals(View.VISIBLE, view(R.id.rlSheep).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_company).getVisibility());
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
        finish(HOME);
        assertEquals(View.VISIBLE, nav.getVisibility());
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
