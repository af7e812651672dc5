/*
 * Tests the login screen: the input checks that stop a submission, and the posted request with
 * encrypted credentials and the device location. They also cover what a successful answer changes,
 * the messages for a refused answer and for an unreachable server, and the registration and
 * password recovery links. During the success test the test object subscribes to EventBus itself,
 * collecting LoginEvents through onEventMainThread.
 */
package com.solvotro.sc.zjs.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.*;
import android.location.Location;
import android.widget.EditText;
import com.alibaba.fastjson.*;
import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.codec.CipherUtils;
import com.solvotro.sc.zjs.common.state.AppState;
import com.solvotro.sc.zjs.controller.account.UserManager;
import com.solvotro.sc.zjs.model.events.LoginEvents;
import com.solvotro.sc.zjs.ui.login.LoginActivity;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;
import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.*;

public class LoginActivityTest extends AppTestCase {

    /**
     * Filled only after register(this) in the success test.
     */
    public final List<LoginEvents> logins = new ArrayList<>();

    /**
     * EventBus delivers to methods with this name on the main thread, chosen by the event type of
     * their parameter.
     */
    public void onEventMainThread(LoginEvents event) {
        logins.add(event);
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submit(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.login_accounts_edittext)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password_edittext)).setText(password);
        activity.findViewById(R.id.login_sumit_btn).performClick();
    }

    @Test
    public void emptyAccountOrPasswordShowsItsMessageAndPostsNothing() {
        LoginActivity activity = start();
        // A name of only whitespace counts as empty.
        submit(activity, " \n", "pw");
        assertEquals(activity.getString(R.string.error_login_user_name_empty), ShadowToast.getTextOfLatestToast());
        submit(activity, "zhang", "");
        assertEquals(activity.getString(R.string.error_login_user_pwd_empty), ShadowToast.getTextOfLatestToast());
        // No progress dialog appeared, so neither bad submission started a login.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginPostsEncryptedNameAndLocationThenStoresTheAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions are granted first so the login screen may read the simulated GPS
        // fix below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        // 114.25 is exact in binary, so the body check below can use a delta of 0.
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        EventBus.getDefault().register(this);
        try (MockWebServer server = appServer()) {
            // The answer nests TOKENID in attrs.attrs with userInfo beside it, and boId 7 is
            // checked later on the stored account.
            server.enqueue(new MockResponse().setBody("{\"r\":0,\"m\":\"ok\",\"attrs\":{\"attrs\":{\"TOKENID\":\"T\"},"
                    + "\"userInfo\":{\"boId\":\"7\",\"token\":\"k\"}}}"));
            LoginActivity activity = start();
            submit(activity, "zhang", "secret");
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(texts(progress).contains("登录中..."));
            // The progress dialog cannot be cancelled while logging in.
            assertFalse(shadowOf(progress).isCancelable());

            RecordedRequest request = server.takeRequest();
            assertEquals("/api/login/byUnameAndPwd", request.getPath());
            JSONObject body = JSON.parseObject(request.getBody().readUtf8());
            JSONObject attrs = body.getJSONObject("d").getJSONObject("attrs");
            // Name and password travel as CipherUtils.encrypt output, not as typed.
            assertEquals(CipherUtils.encrypt("zhang"), attrs.getString("loginName"));
            assertEquals(CipherUtils.encrypt("secret"), attrs.getString("loginPwd"));
            assertEquals(114.25, attrs.getDoubleValue("longitude"), 0);

            // Waits until the screen starts its next activity, which happens once the answer has
            // been handled.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertTrue(AppState.loggedIn);
            assertEquals("7", UserManager.getAccount().getUserInfo().getBoId());
            // A successful login posts a LoginEvents of type 999 and marks both AppState and
            // UserManager as logged in.
            assertEquals(999, logins.get(0).type);
        }
    }

    @Test
    public void refusedLoginAndNoNetworkShowTheAnswersMessage() throws Exception {
        LoginActivity activity = start();
        try (MockWebServer server = appServer()) {
            server.enqueue(new MockResponse().setBody("{\"r\":-1,\"m\":\"密码错误\"}"));
            submit(activity, "zhang", "wrong");
            // A refusal shows the server's m text as the toast.
            idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The server closed when the try block ended, so this attempt cannot connect and shows the
        // network error instead.
        submit(activity, "zhang", "wrong");
        idleUntil(() -> activity.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void registerAndFindPasswordOpenTheirPagesAndBackCloses() {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_registor_user_textview).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        // Both links start an activity whose BrowserLauncher.KEY_WEB_URL extra holds the page
        // address.
        assertEquals("https://mpassport.example/register.html", register.getStringExtra(BrowserLauncher.KEY_WEB_URL));
        activity.findViewById(R.id.login_user_findpwd_textview).performClick();
        assertEquals("https://mpassport.example/", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(BrowserLauncher.KEY_WEB_URL));
        activity.findViewById(R.id.bar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
