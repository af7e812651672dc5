/*
 * Gives Robolectric tests stub HTTP servers, a switchable network state, control of the main
 * looper and helpers that read and click dialog views. The @After hook empties the maps of both
 * EventBus singletons and nulls the cached config and main-strategy singletons, so a test never
 * sees the previous test's subscribers or flags through those objects. A typical test starts a
 * MockWebServer with commonServer or appServer and triggers app code. It then calls idle or
 * idleUntil so callbacks posted to the UI thread run, and finally inspects the screen through
 * latestDialog, texts and click. signIn writes a session directly into UserSessionManager without
 * sending any request.
 */
package com.solvotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.solvotro.common.config.ModuleConfigInfo;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.strategy.main.MainCompat;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.net.ssl.*;
import okhttp3.mockwebserver.MockWebServer;

/** Robolectric tests: each starts with the shipped settings, empty event buses and no session. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The common module's server: the serverUrl system property (pom) names this port. */
    public static final int SERVER_PORT = 18089;

    /**
     * JUnit runs this after every test, failing ones included, so objects that test classes
     * registered on a bus never receive a later test's events.
     */
    @After
    public void resetStatics() throws Exception {
        // Both buses are cleared because each keeps its own subscription and sticky-event maps.
        clearBus(org.greenrobot.eventbus.EventBus.getDefault());
        clearBus(de.greenrobot.event.EventBus.getDefault());
        // Nulling these statics makes the next accessor call create the singleton again, so flags
        // that one test set through config() do not stay on a shared object.
        setStatic(ModuleConfigInfo.class, "instance", null);
        setStatic(MainCompat.class, "mainCompat", null);
    }

    /**
     * When connected is true, the active network becomes a connected Wi-Fi NetworkInfo; when
     * false, there is no active network at all.
     */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void clearBus(Object bus) throws Exception {
        for (String name : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
            Field field = bus.getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus)).clear();
        }
    }

    /**
     * Writes a static field through reflection whether or not it is private. Tests pass null to
     * reset a lazily created singleton so the next getter chooses its implementation again.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static ModuleConfigInfo config() {
        return ModuleConfigInfo.getInstance();
    }

    /**
     * Builds the login JSON in memory. For example, signIn("7", "k") stores boId 7 and token k,
     * with attrs.TOKENID set to "tok-7".
     */
    public static void signIn(String boId, String token) {
        UserSessionManager.saveLoginInfo(JSON.parseObject(
                "{\"attrs\":{\"TOKENID\":\"tok-" + boId + "\"},\"userInfo\":{\"boId\":\"" + boId + "\",\"token\":\"" + token + "\"}}"));
    }

    /**
     * Binds the fixed port so the app's configured server URL reaches this server. The caller must
     * shut it down, or the next test cannot bind the same port.
     */
    public static MockWebServer commonServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(SERVER_PORT);
        return server;
    }

    /** The app's https hosts (mapi.example): port 443 here, with the certificate the test JVM trusts. */
    public static MockWebServer appServer() throws Exception {
        // The keystore path comes from the tls.keystore system property. If that property is
        // unset, FileInputStream receives null and throws NullPointerException.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its own certificate and needs no trust
        // managers, because it does not ask clients for certificates.
        tls.init(keys.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        // The second argument is false, so no proxy tunnel is set up.
        server.useHttps(tls.getSocketFactory(), false);
        server.start(443);
        return server;
    }

    /**
     * Runs the main-looper tasks that are due now, so UI-thread callbacks execute before the test
     * asserts.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until condition holds; answers arrive from other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 10 seconds. Each round idles, checks the condition, then sleeps 20 ms so
        // background threads can post more work. Because the condition is checked before the time
        // limit, a condition met in the last round still passes; otherwise the test fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> texts(Dialog dialog) {
        // Walks the dialog's whole window, including its title and buttons.
        return texts(dialog.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE skips its whole
     * subtree, and empty TextViews are left out. Buttons are TextViews, so their labels are
     * included.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        // On a miss, the failure message lists the dialog's visible texts.
        assertTrue("no " + text + " in " + texts(dialog), view != null);
        view.performClick();
    }

    /**
     * Unlike collect, this search ignores visibility, so it can match a hidden view. The first
     * match in depth-first order wins, and contentEquals requires the whole text to match, not
     * just a prefix.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
