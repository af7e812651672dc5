/*
 * Tests the login data sources against a MockWebServer on the common port. It checks which
 * implementation LoginCompat picks, the JSON body each request sends, how answers update the
 * session and post LoginSuccessEvent, and which callback and toast each answer produces. Each
 * exchange enqueues one answer, runs the call, and waits on the main looper until the Calls
 * recorder's log reaches an expected string. It then takes the recorded request to inspect it. The
 * test object registers itself on the greenrobot bus to count login events, and the base class's
 * @After removes that registration.
 */
package com.solvotro.common.login;

import static org.junit.Assert.*;

import com.alibaba.fastjson.*;
import com.solvotro.AppTestCase;
import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.model.event.LoginSuccessEvent;
import com.solvotro.common.model.request.*;
import com.solvotro.common.module.login.callback.*;
import com.solvotro.common.utils.DeviceUtils;
import com.solvotro.sc.zjs.codec.CipherUtils;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import okhttp3.mockwebserver.*;

public class LoginApiTest extends AppTestCase {

    /** Records each callback as a letter: Success, Failure, Bound, Unbound. */
    static class Calls implements LoginCallback2, BindCallback, BindStateCallback, VerifyCodeCallback {
        /**
         * The log grows across calls. When one recorder is reused, each expected value includes
         * the earlier letters: "S", then "SF", then "SFF".
         */
        String log = "";

        public void onSuccess() {
            log += "S";
        }

        public void onFailure() {
            log += "F";
        }

        public void onBound() {
            log += "B";
        }

        public void onUnbound() {
            log += "U";
        }
    }

    private MockWebServer server;
    /**
     * Counts LoginSuccessEvent posts delivered through the bus. JUnit creates a new instance for
     * each test, so the count starts at zero.
     */
    private int loginEvents;

    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        loginEvents++;
    }

    @Before
    public void startServer() throws Exception {
        server = commonServer();
        // Registered after the server starts, so the subscriber is in place before any login
        // answer can post an event.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() throws Exception {
        // Frees SERVER_PORT so the next test can bind it.
        server.shutdown();
    }

    /**
     * The answer is enqueued before the call, because the request may go out from another thread
     * as soon as call runs. Waiting for the log first means the callback has already run.
     * takeRequest returns requests in arrival order, so each exchange must use exactly one
     * request, or later assertions read an earlier body.
     */
    private RecordedRequest exchange(String answer, Runnable call, Calls calls, String log) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        call.run();
        idleUntil(() -> calls.log.equals(log));
        return server.takeRequest();
    }

    private static JSONObject body(RecordedRequest request) {
        // Reads the whole body as UTF-8 JSON; a body that is not JSON fails the test.
        return JSON.parseObject(request.getBody().readUtf8());
    }

    private static void waitForToast(String text) throws Exception {
        // Toasts are shown from main-looper callbacks after the answer arrives, so the test polls
        // rather than reading them at once.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
    @Test
    public void loginCompatPicksTheImplementationByTheFlagsOnce() throws Exception {
        // Cases by flag set: remoteLogin with the other two flags gives LoginRemoteDataSource;
        // wxLogin with wxVerifyCodeLogin gives WxLoginRepository; wxVerifyCodeLogin alone gives
        // WxLoginVerifyCodeSender; no flags gives LoginRepository. So remoteLogin takes precedence
        // over wxLogin, and wxLogin over wxVerifyCodeLogin.
        Object[][] cases = {{"remoteLogin", LoginRemoteDataSource.class}, {"wxLogin", WxLoginRepository.class},
                {"wxVerifyCodeLogin", WxLoginVerifyCodeSender.class}, {null, LoginRepository.class}};
        for (Object[] flagAndType : cases) {
            // Clears the cached choice so each case's flags are read fresh.
            setStatic(LoginCompat.class, "instance", null);
            config().remoteLogin = "remoteLogin".equals(flagAndType[0]);
            config().wxLogin = !"wxVerifyCodeLogin".equals(flagAndType[0]) && flagAndType[0] != null;
            config().wxVerifyCodeLogin = flagAndType[0] != null;
            assertSame(flagAndType[1], LoginCompat.Companion.getLoginCompat().getClass());
        }
        // The cached instance is not cleared here, so the LoginRepository from the last case
        // remains even though remoteLogin is now true.
        config().remoteLogin = true;
        assertSame(LoginRepository.class, LoginCompat.Companion.getLoginCompat().getClass());
    }

    @Test
    public void loginAnswersReachOnlyTheLatestLoginsCallback() throws Exception {
        // appId and appKey are sent only in the token-login body checked below.
        config().appId = "app";
        config().appKey = "key";
        LoginRepository repository = new LoginRepository();
        Calls a = new Calls(), b = new Calls(), c = new Calls();
        // A code 0 answer saves userInfo with boId 9, sets AppConstants.isInitialized and posts
        // exactly one LoginSuccessEvent. The request carries source APP, the customer-model
        // argument, the encrypted login name and the device id.
        RecordedRequest login = exchange("{\"code\":0,\"data\":{\"userInfo\":{\"boId\":\"9\",\"token\":\"t\"}}}",
                () -> repository.login("13800000000", "pw", "2", a), a, "S");
        JSONObject sent = body(login);
        assertEquals("APP", sent.getString("source"));
        assertEquals("2", sent.getString("custModel"));
        assertEquals(CipherUtils.encrypt("13800000000"), sent.getString("loginName"));
        assertEquals(DeviceUtils.getDeviceId(), sent.getString("deviceId"));
        assertEquals("9", UserSessionManager.getLoginInfo().getUserInfo().getBoId());
        assertTrue(AppConstants.isInitialized);
        assertEquals(1, loginEvents);

        sent = body(exchange("{\"code\":0,\"data\":{}}", () -> repository.loginWithToken("tk", b), b, "S"));
        // a's log is still "S", which shows that b's answer reached only b, the callback of the
        // latest login.
        assertEquals("S", a.log);
        assertEquals(JSON.parseObject("{\"accessToken\":\"tk\",\"appId\":\"app\",\"appKey\":\"key\"}"), sent);

        // A non-zero code, here 7, calls onFailure and toasts the server's msg. The verify code is
        // sent encrypted with busType MSGLOGIN.
        RecordedRequest codeLogin = exchange("{\"code\":7,\"msg\":\"验证码错误\"}",
                () -> repository.loginByVerifyCode("138", "1234", c), c, "F");
        assertEquals("/api/member/codeLogin", codeLogin.getPath());
        sent = body(codeLogin);
        assertEquals("MSGLOGIN", sent.getString("busType"));
        assertEquals(CipherUtils.encrypt("1234"), sent.getString("identifyingCode"));
        assertEquals("S", a.log);
        assertEquals("S", b.log);
        waitForToast("验证码错误");

        // An HTTP 500 answer and a refused connection after shutdown each give their own fixed
        // toast. Both reach a as F, so a ends as "SFF" while c keeps its single F.
        server.enqueue(new MockResponse().setResponseCode(500));
        repository.login("138", "pw", "2", a);
        waitForToast("登录失败");
        server.shutdown();
        repository.login("138", "pw", "2", a);
        waitForToast("登录未完成，请稍后重试");
        assertEquals("SFF", a.log);
        assertEquals("F", c.log);
    }

    @Test
    public void verifyCodesUseTheirBusinessTypeAndFailOnlyWithAToast() throws Exception {
        Calls calls = new Calls();
        JSONObject sent = body(exchange("{\"code\":0}", () -> new LoginRepository().sendVerifyCode("138", calls), calls, "S"));
        assertEquals(CipherUtils.encrypt("138"), sent.getString("cellPhone"));
        assertEquals("MSGLOGIN", sent.getString("busType"));
        LoginRepository[] repositories = {new LoginRepository(), new WxLoginRepository(), new WxLoginVerifyCodeSender()};
        // LoginRepository sends busType MSGLOGIN; both Wx classes send WXLOGIN.
        String[] types = {"MSGLOGIN", "WXLOGIN", "WXLOGIN"};
        for (int i = 0; i < repositories.length; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"发送太频繁" + i + "\"}"));
            repositories[i].requestVerifyCode("138", calls);
            waitForToast("发送太频繁" + i);
            // The request is already recorded by the time the toast appears, so takeRequest
            // returns it without waiting.
            assertEquals(types[i], body(server.takeRequest()).getString("busType"));
        }
        assertEquals("S", calls.log);
    }

    @Test
    public void bindAndBindingStatusSaveOnlyOnSuccess() throws Exception {
        LoginRepository repository = new LoginRepository();
        BindingRequest request = new BindingRequest();
        request.setPhone("138");
        Calls calls = new Calls();
        JSONObject sent = body(exchange("{\"code\":0,\"data\":{\"userInfo\":{\"boId\":\"3\"}}}",
                () -> repository.bind(request, calls), calls, "S"));
        assertEquals(DeviceUtils.getDeviceId(), sent.getString("deviceId"));
        assertEquals("3", UserSessionManager.getLoginInfo().getUserInfo().getBoId());
        assertEquals(1, loginEvents);
        // Reuses the same recorder, so "SF" means this answer added just an F.
        exchange("{\"code\":1114}", () -> repository.bind(request, calls), calls, "SF");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_had_binding), ShadowToast.getTextOfLatestToast());
        exchange("{\"code\":3,\"msg\":\"绑定失败\"}", () -> repository.bind(request, calls), calls, "SFF");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());

        QueryBindingStatusRequest query = new QueryBindingStatusRequest();
        query.setChannel("WX");
        RecordedRequest status = exchange("{\"code\":0,\"data\":{\"isBind\":1,\"memberInfoResForm\":{\"userInfo\":{\"boId\":\"5\"}}}}",
                () -> repository.queryBindingStatus(query, calls), calls, "SFFB");
        assertEquals("/api/member/bindStatus", status.getPath());
        assertEquals("WX", body(status).getString("channel"));
        assertEquals("5", UserSessionManager.getLoginInfo().getUserInfo().getBoId());
        exchange("{\"code\":0,\"data\":{\"isBind\":0}}", () -> repository.queryBindingStatus(query, calls), calls, "SFFBU");
        exchange("{\"code\":2,\"msg\":\"查询失败\"}", () -> repository.queryBindingStatus(query, calls), calls, "SFFBUF");
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteDataSourceSendsItsOwnRequestForms() throws Exception {
        LoginRemoteDataSource remote = new LoginRemoteDataSource();
        Calls calls = new Calls();
        JSONObject sent = body(exchange("{\"code\":0}", () -> remote.sendVerifyCode("138", calls), calls, "S"));
        assertEquals(JSON.parseObject("{\"phone\":\"138\",\"type\":\"1\"}"), sent);
        sent = body(exchange("{\"code\":0,\"data\":{}}", () -> remote.login("u1", "p1", "1", calls), calls, "SS"));
        assertEquals(JSON.parseObject("{\"username\":\"u1\",\"password\":\"" + CipherUtils.encrypt("p1") + "\"}"), sent);
        sent = body(exchange("{\"code\":0,\"data\":{}}", () -> remote.loginByVerifyCode("138", "66", calls), calls, "SSS"));
        assertEquals(DeviceUtils.getImei(), sent.getString("imei"));

        BindingRequest bind = new BindingRequest();
        bind.setPhone("138");
        bind.setNickname("老王");
        sent = body(exchange("{\"code\":0,\"data\":{\"userInfo\":{\"boId\":\"8\"}}}", () -> remote.bind(bind, calls), calls, "SSSS"));
        assertEquals("1", sent.getString("platform"));
        assertEquals("老王", sent.getJSONObject("user").getString("nickname"));
        assertEquals("8", UserSessionManager.getLoginInfo().getUserInfo().getBoId());

        QueryBindingStatusRequest query = new QueryBindingStatusRequest();
        query.setExtendExtId("x9");
        // Binding status uses /api/member/bind here. Code 0 gives onBound, -4 gives onUnbound with
        // no toast, and any other code gives onFailure with a msg toast.
        RecordedRequest status = exchange("{\"code\":0,\"data\":{}}", () -> remote.queryBindingStatus(query, calls), calls, "SSSSB");
        assertEquals("/api/member/bind", status.getPath());
        // Resetting first makes the null check prove that -4 itself showed no toast, rather than
        // seeing an earlier one.
        ShadowToast.reset();
        exchange("{\"code\":-4}", () -> remote.queryBindingStatus(query, calls), calls, "SSSSBU");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        exchange("{\"code\":5,\"msg\":\"未授权\"}", () -> remote.queryBindingStatus(query, calls), calls, "SSSSBUF");
        assertEquals("未授权", ShadowToast.getTextOfLatestToast());

        // loginWithToken only stores the callback; the unchanged request count shows that it sends
        // nothing.
        int requests = server.getRequestCount();
        remote.loginWithToken("t", calls);
        assertSame(calls, remote.getLoginCallback());
        assertEquals(requests, server.getRequestCount());
    }
}
