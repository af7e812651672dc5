/*
 * Exercises the main screen's two tab pages, held by the fragment manager. The first page holds a
 * web page with its JavaScript bridge, offline layout and dialogs. The second holds tiles and a
 * search box that behave differently when signed in. Other tests cover a header title that opens
 * an installed package or a browser, and bars that follow login and logout. Each test starts its
 * own activity through start(), which also keeps the WebView so its Robolectric shadow can be
 * queried and driven.
 */
package com.solvotro.sc.zjs.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.view.*;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import com.solvotro.AppTestCase;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.controller.SessionController;
import com.solvotro.sc.zjs.model.events.*;
import com.solvotro.sc.zjs.webbrower.bridge.*;
import com.solvotro.sc.zjs.ui.login.LoginActivity;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import de.greenrobot.event.EventBus;

public class HomeTest extends AppTestCase {

    /**
     * The page the web view is expected to load on start and to load again after login or after
     * reconnecting.
     */
    private static final String GUIDE = "https://freight.example/mob/huo/guide.html";

    private MainActivity activity;
    private WebView web;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is the first child of the R.id.webview container, and that container is the
        // view hidden while offline.
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    private static Intent next(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // activity started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowEitherPageAndBackGoesBackInTheFindCarPageFirst() {
        start();
        List<Fragment> pages = activity.getFragmentManager().getFragments();
        // The second page starts hidden, and the buy tab swaps which page is hidden.
        assertTrue(pages.get(1).isHidden());
        activity.findViewById(R.id.tab_buy_pig).performClick();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());

        // While the page can go back, back steps the web view back once and keeps the activity.
        // Only when it cannot does back finish the activity.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutTilesAskForLoginUnderTheHeader() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        activity.findViewById(R.id.tab_buy_pig).performClick();
        assertTrue(activity.findViewById(R.id.iv_message).isShown());
        // Both the tile and the message icon send a signed-out user to LoginActivity instead of a
        // trade page.
        for (int id : new int[]{R.id.ll_buy_pig_map, R.id.iv_message}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void signedInTilesOpenTradePagesAndSearchChecksItsLength() {
        signIn("7", "k");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        int[] ids = {R.id.ll_buy_pig_map, R.id.ll_buy_pig_list, R.id.ll_buy_pig_bid, R.id.ll_buy_pig_area,
                R.id.bt_buy_go_buyer_center, R.id.iv_message};
        // These paths pair with ids by index. Each click should open the web activity at the trade
        // base address plus its path.
        String[] pages = {"goods/pig/mapsIndexReal.do?memberRole=2", "goods/pig/initLoad.do?memberRole=2",
                "auction/auctionHall.do?memberRole=2", "goods/pig/regionMarketPig.do",
                "member/buyers/buyersCenter.do?memberRole=2", "message/toCenter.do?memberRole=2"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent intent = next(activity);
            assertEquals("com.solvotro.common.ui.activity.web.MainWebActivity", intent.getComponent().getClassName());
            assertEquals("https://trade.example/mob/" + pages[i], intent.getStringExtra(BrowserLauncher.KEY_WEB_URL));
        }

        EditText editor = activity.findViewById(R.id.head_search_editor);
        View clear = activity.findViewById(R.id.head_search_del_layout);
        editor.setText("猪");
        assertEquals(View.VISIBLE, clear.getVisibility());
        activity.findViewById(R.id.head_search_button).performClick();
        // A one-character keyword is refused with the length error toast.
        assertEquals(activity.getString(R.string.error_search_editor_length), ShadowToast.getTextOfLatestToast());
        clear.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        editor.setText("大白猪");
        activity.findViewById(R.id.head_search_button).performClick();
        // The keyword is URL-encoded into the search page address, and the box is emptied once the
        // search starts.
        assertEquals("https://trade.example/mob/goods/pig/pigSearchList.do?keyword=" + Uri.encode("大白猪"),
                next(activity).getStringExtra(BrowserLauncher.KEY_WEB_URL));
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void headerTitleOpensTheOaAppWhenInstalledElseThePortal() {
        start();
        // Without the package installed, the title opens the portal address as intent data.
        activity.findViewById(R.id.header_znt_bar_title).performClick();
        Intent browser = next(activity);
        assertEquals("https://portal.example/m/", browser.getDataString());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.dbn.OAConnect";
        launcher.activityInfo.name = "com.dbn.OAConnect.Main";
        PackageInfo oa = new PackageInfo();
        oa.packageName = "com.dbn.OAConnect";
        // Installing the package and resolving its launcher intent makes the same click start that
        // package's launcher activity instead.
        shadowOf(activity.getPackageManager()).installPackage(oa);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dbn.OAConnect"), launcher);
        activity.findViewById(R.id.header_znt_bar_title).performClick();
        assertEquals("com.dbn.OAConnect", next(activity).getComponent().getPackageName());
    }

    @Test
    public void loginAndLogoutEventsRefreshTheBars() {
        start();
        signIn("7", "k");
        // The bars switch on these session calls without restarting the activity. Login hides the
        // header and shows the search bar, and logout reverses both.
        SessionController.onLoggedIn();
        assertEquals(View.GONE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        UserSessionManager.logout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buy_search_bar).getVisibility());
    }

    private boolean offlineShown() {
        return activity.findViewById(R.id.webview_not_net_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.webview).getVisibility() == View.GONE;
    }

    @Test
    public void loadsTheGuideWithItsBridgeAndReloadsOnlyOnceOnline() {
        network(false);
        start();
        // The guide loads even with no network, and the offline layout covers the page at once.
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface(JsBridge.INVOKER_NAME) instanceof JsInvoker);
        assertTrue(offlineShown());
        // Loading another page first lets the final URL check prove that coming online loads the
        // guide again.
        web.loadUrl("about:blank");
        activity.findViewById(R.id.webview_not_net_layout).performClick();
        // Tapping the offline layout while still offline changes nothing.
        assertTrue(offlineShown());
        network(true);
        activity.findViewById(R.id.webview_not_net_layout).performClick();
        assertFalse(offlineShown());
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());

        // A load error brings the offline layout back.
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        assertTrue(offlineShown());
    }

    @Test
    public void javascriptDialogsAndInvokerCallsReachTheFragment() {
        start();
        final boolean[] answers = new boolean[1];
        // The alert confirms its JsResult before any tap. Its dialog shows the message and closes
        // with 确定 (OK).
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
        // Tapping 取消 (Cancel) on the confirm dialog cancels its JsResult.
        click(confirm, "取消");
        assertTrue(shadowOf(confirmResult).wasCancelled());
        JsInvoker invoker = (JsInvoker) shadowOf(web).getJavascriptInterface(JsBridge.INVOKER_NAME);
        // idle() runs before each check, so any work the invoker posts to the main looper has been
        // done.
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
        // The bar's left button steps back in the page, as the back key does.
        activity.findViewById(R.id.bar_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        assertFalse(shadowOf(web).wasClearHistoryCalled());
        // A logout event clears the web view's history.
        EventBus.getDefault().post(new LogOutEvents(null, null, BaseEvents.TYPE_LOGOUT));
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        signIn("7", "k");
        // After another page has loaded, a login sends the web view back to the guide.
        web.loadUrl("http://freight.example/mob/huo/list.html");
        SessionController.onLoggedIn();
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
    }
}
