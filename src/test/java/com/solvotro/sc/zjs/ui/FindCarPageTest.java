package com.solvotro.sc.zjs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.controller.SessionController;
import com.solvotro.sc.zjs.model.events.BaseEvents;
import com.solvotro.sc.zjs.model.events.LogOutEvents;
import com.solvotro.sc.zjs.webbrower.bridge.JsBridge;
import com.solvotro.sc.zjs.webbrower.bridge.JsInvoker;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;

public class FindCarPageTest extends AppTestCase {

    private static final String GUIDE = "http://freight.example/mob/huo/guide.html";

    private MainActivity activity;
    private WebView web;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    private boolean offlineShown() {
        return activity.findViewById(R.id.webview_not_net_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.webview).getVisibility() == View.GONE;
    }

    @Test
    public void loadsTheGuideWithItsBridgeAndReloadsOnlyOnceOnline() {
        network(false);
        start();
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface(JsBridge.INVOKER_NAME) instanceof JsInvoker);
        assertTrue(offlineShown());
        web.loadUrl("about:blank");
        activity.findViewById(R.id.webview_not_net_layout).performClick();
        assertTrue(offlineShown());
        network(true);
        activity.findViewById(R.id.webview_not_net_layout).performClick();
        assertFalse(offlineShown());
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        assertTrue(offlineShown());
    }

    @Test
    public void javascriptAlertAndConfirmAnswerThePage() {
        start();
        final boolean[] answers = new boolean[1];
        shadowOf(web).getWebChromeClient().onJsAlert(web, GUIDE, "已发布", new JsResult(r -> answers[0] = r.getResult()));
        idle();
        assertTrue(answers[0]);
        Dialog alert = latestDialog();
        assertTrue(texts(alert).contains("已发布"));
        click(alert, "确定");

        JsResult confirmResult = new JsResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, GUIDE, "删除货源？", confirmResult);
        Dialog confirm = latestDialog();
        assertEquals("删除货源？", texts(confirm).get(0));
        click(confirm, "取消");
        assertTrue(shadowOf(confirmResult).wasCancelled());
    }

    @Test
    public void pageCallsReachTheFragmentThroughTheInvoker() {
        start();
        JsInvoker invoker = (JsInvoker) shadowOf(web).getJavascriptInterface(JsBridge.INVOKER_NAME);
        invoker.showDialog();
        idle();
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        assertTrue(texts(progress).contains(activity.getString(R.string.webview_js_invoke_title)));
        invoker.dismissDialog();
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void backGoesBackInThePageAndSessionEventsReloadOrClear() {
        start();
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.bar_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        assertFalse(shadowOf(web).wasClearHistoryCalled());
        EventBus.getDefault().post(new LogOutEvents(null, null, BaseEvents.TYPE_LOGOUT));
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        signIn("7", "k");
        web.loadUrl("http://freight.example/mob/huo/list.html");
        SessionController.onLoggedIn();
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
    }
}
