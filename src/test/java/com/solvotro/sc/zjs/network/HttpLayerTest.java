/*
 * Drives the app's network screen base class against a local MockWebServer. A recording subclass
 * collects each AsyncTaskMessage handed to networkCallBack. The tests check the headers and body
 * sent, which answers reach the screen, and how an unreadable body is reported. They also check
 * that cancelling the progress dialog or destroying the screen keeps answers from arriving.
 */
package com.solvotro.sc.zjs.network;

import static org.junit.Assert.*;

import android.app.Dialog;
import com.alibaba.fastjson.*;
import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.ui.BaseNetWorkActivity;
import com.solvotro.sc.zjs.util.AppLauncher;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import java.util.*;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.*;

public class HttpLayerTest extends AppTestCase {

    /** A screen of the app that records the answers it gets. */
    public static class Screen extends BaseNetWorkActivity {
        final List<AsyncTaskMessage> answers = new ArrayList<>();

        @Override
        public void networkCallBack(AsyncTaskMessage message) {
            answers.add(message);
        }
    }

    @Test
    public void answersReachTheScreenExceptR3AndUnreadableOnesReportTheDefault() throws Exception {
        // The test expects the session set up here to appear in the Cookie header as
        // TOKENID=tok-7.
        signIn("7", "k");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        try (MockWebServer server = commonServer()) {
            server.enqueue(new MockResponse().setBody("{\"r\":0,\"m\":\"ok\",\"attrs\":{\"n\":1}}"));
            JSONObject attrs = new JSONObject();
            attrs.put("q", "猪");
            screen.sendRequest(5, "", server.url("/api/x").toString(), attrs);
            idleUntil(() -> screen.answers.size() == 1);
            RecordedRequest request = server.takeRequest();
            assertEquals(AppLauncher.getUserAgent(screen), request.getHeader("User-Agent"));
            assertEquals("TOKENID=tok-7", request.getHeader("Cookie"));
            JSONObject body = JSON.parseObject(request.getBody().readUtf8());
            assertEquals("猪", body.getJSONObject("d").getJSONObject("attrs").getString("q"));
            assertEquals(5, screen.answers.get(0).requestCode);
            assertEquals(1, screen.answers.get(0).result.attrs.getIntValue("n"));

            server.enqueue(new MockResponse().setBody("{\"r\":3}"));
            server.enqueue(new MockResponse().setBody("<html>busy</html>"));
            screen.sendRequest(6, "", server.url("/a").toString(), null);
            // Waiting for request 6 to reach the server before sending 7 keeps the queued answers
            // in order: the r 3 body goes to 6 and the HTML body goes to 7.
            server.takeRequest();
            screen.sendRequest(7, "", server.url("/b").toString(), null);
            // Two answers in total means the r 3 answer to request 6 never reached the screen,
            // while the unreadable one to request 7 did.
            idleUntil(() -> screen.answers.size() == 2);
            AsyncTaskMessage answer = screen.answers.get(1);
            assertEquals(7, answer.requestCode);
            // An unparsable body comes back as r -1 with the network error string, plus a log line
            // under the zjs tag.
            assertEquals(-1, answer.result.r);
            assertEquals(screen.getString(R.string.error_network), answer.result.m);
            assertTrue(ShadowLog.getLogsForTag("zjs").stream().anyMatch(l -> l.msg.startsWith("unreadable answer")));
        }
    }

    @Test
    public void dismissingTheDialogOrLeavingCancelsTheCalls() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        try (MockWebServer server = commonServer()) {
            // Both answers hold their headers for one second, long enough to cancel and destroy
            // before either arrives.
            server.enqueue(new MockResponse().setBody("{\"r\":0}").setHeadersDelay(1, TimeUnit.SECONDS));
            server.enqueue(new MockResponse().setBody("{\"r\":0}").setHeadersDelay(1, TimeUnit.SECONDS));
            screen.sendRequest(8, "加载中", server.url("/c").toString(), null);
            Dialog progress = latestDialog();
            assertTrue(texts(progress).contains("加载中"));
            server.takeRequest();
            screen.sendRequest(9, "加载中", server.url("/d").toString(), null);
            server.takeRequest();
            // Starting the second request closed the first progress dialog, so the dialog
            // cancelled next is the newer one.
            assertFalse(progress.isShowing());
            latestDialog().cancel();
            controller.pause().stop().destroy();
            // Sleeping past the one-second delay, then idling, gives any answer that was not
            // cancelled the chance to be delivered before the empty check.
            Thread.sleep(1500);
            idle();
            assertTrue(screen.answers.isEmpty());
        }
    }
}
