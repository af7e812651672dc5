package com.solvotro.sc.zjs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.solvotro.AppTestCase;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.controller.SessionController;
import com.solvotro.sc.zjs.ui.login.LoginActivity;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeTest extends AppTestCase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowEitherPageAndBackGoesBackInTheFindCarPageFirst() {
        MainActivity activity = start();
        List<Fragment> pages = activity.getFragmentManager().getFragments();
        assertFalse(pages.get(0).isHidden());
        assertTrue(pages.get(1).isHidden());
        activity.findViewById(R.id.tab_buy_pig).performClick();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());

        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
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
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        for (int id : new int[]{R.id.ll_buy_pig_map, R.id.iv_message}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void signedInTilesOpenTradePagesAndSearchChecksItsLength() {
        signIn("7", "k");
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        int[] ids = {R.id.ll_buy_pig_map, R.id.ll_buy_pig_list, R.id.ll_buy_pig_bid, R.id.ll_buy_pig_area,
                R.id.bt_buy_go_buyer_center, R.id.iv_message};
        String[] pages = {"goods/pig/mapsIndexReal.do?memberRole=2", "goods/pig/initLoad.do?memberRole=2",
                "auction/auctionHall.do?memberRole=2", "goods/pig/regionMarketPig.do",
                "member/buyers/buyersCenter.do?memberRole=2", "message/toCenter.do?memberRole=2"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent intent = next(activity);
            assertEquals("com.solvotro.common.ui.activity.web.MainWebActivity", intent.getComponent().getClassName());
            assertEquals("http://trade.example/mob/" + pages[i], intent.getStringExtra(BrowserLauncher.KEY_WEB_URL));
        }

        EditText editor = activity.findViewById(R.id.head_search_editor);
        View clear = activity.findViewById(R.id.head_search_del_layout);
        editor.setText("猪");
        assertEquals(View.VISIBLE, clear.getVisibility());
        activity.findViewById(R.id.head_search_button).performClick();
        assertEquals(activity.getString(R.string.error_search_editor_length), ShadowToast.getTextOfLatestToast());
        clear.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        editor.setText("大白猪");
        activity.findViewById(R.id.head_search_button).performClick();
        assertEquals("http://trade.example/mob/goods/pig/pigSearchList.do?keyword=" + Uri.encode("大白猪"),
                next(activity).getStringExtra(BrowserLauncher.KEY_WEB_URL));
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void headerTitleOpensTheOaAppWhenInstalledElseThePortal() {
        MainActivity activity = start();
        activity.findViewById(R.id.header_znt_bar_title).performClick();
        Intent browser = next(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/m/", browser.getDataString());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.dbn.OAConnect";
        launcher.activityInfo.name = "com.dbn.OAConnect.Main";
        PackageInfo oa = new PackageInfo();
        oa.packageName = "com.dbn.OAConnect";
        shadowOf(activity.getPackageManager()).installPackage(oa);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dbn.OAConnect"), launcher);
        activity.findViewById(R.id.header_znt_bar_title).performClick();
        assertEquals("com.dbn.OAConnect", next(activity).getComponent().getPackageName());
    }

    @Test
    public void loginAndLogoutEventsRefreshTheBars() {
        MainActivity activity = start();
        signIn("7", "k");
        SessionController.onLoggedIn();
        assertEquals(View.GONE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_search_bar).getVisibility());
        UserSessionManager.logout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buy_search_bar).getVisibility());
    }
}
