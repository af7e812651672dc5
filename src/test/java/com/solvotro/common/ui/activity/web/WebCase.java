/*
 * Base for MainWebActivity tests. open starts the activity with the URL in the "Key_Web_Url" extra
 * and keeps the controller, the activity and its web view in fields that the test methods share.
 * The other helpers read the shadow web view: the last loaded URL, the installed client (used to
 * fire onPageFinished), the registered JS bridge object and the last evaluated script. HOME, LIST
 * and MANAGE are looked up in the tab-id map, so they match the URLs the navigation loads.
 */
package com.solvotro.common.ui.activity.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.alibaba.fastjson.*;
import com.solvotro.AppTestCase;
import com.solvotro.common.R;
import com.solvotro.common.constant.ModuleConstants;
import com.solvotro.common.webbrower.impl.JsWebViewInteractorImpl;
import com.tencent.smtt.sdk.WebView;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.*;

/** Opens the web screen as BrowserLauncher does and plays its web view's part. */
public abstract class WebCase extends AppTestCase {
    static final String PAGE = "https://trade.example/mob/goods/pig/initLoad.do?memberRole=2";
    /**
     * These are tab page URLs keyed by bottom-navigation item id.
     */
    static final String HOME = ModuleConstants.Sheep.MAP_TAB_ID_URL.get(R.id.navigation_home);
    static final String LIST = ModuleConstants.Sheep.MAP_TAB_ID_URL.get(R.id.navigation_list);
    static final String MANAGE = ModuleConstants.Sheep.MAP_TAB_ID_URL.get(R.id.navigation_manage);

    ActivityController<MainWebActivity> controller;
    MainWebActivity activity;
    WebView web;

    void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainWebActivity.class).putExtra("Key_Web_Url", url);
        // setup() runs create, start and resume, so the first page load and start-up work have
        // been triggered when open returns.
        controller = Robolectric.buildActivity(MainWebActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webView);
    }

    String last() {
        return shadowOf(web).getLastLoadedUrl();
    }

    void finish(String url) {
        // Calls the client directly as if a load had finished. The activity reacts to the URL
        // passed here, whatever was actually loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    JsWebViewInteractorImpl js() {
        // Looks the bridge up by its registered name; if no object is registered under NAME this
        // returns null.
        return (JsWebViewInteractorImpl) shadowOf(web).getJavascriptInterface(JsWebViewInteractorImpl.NAME);
    }

    /** The page's last answer, zntJsCallback(answer). */
    JSONObject answer() {
        // Strips the "zntJsCallback(" prefix and the final character. For example,
        // zntJsCallback({"r":1}) yields {"r":1}. If no script has been evaluated yet, this throws
        // NullPointerException.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        return JSON.parseObject(script.substring("zntJsCallback(".length(), script.length() - 1));
    }

    /** Answers each path with its body in the map, the others with r 1. */
    static Map<String, String> serve(MockWebServer server) {
        // The map is concurrent because the dispatcher reads it on server threads while the test
        // changes it. A changed entry applies to the next request, and paths are matched including
        // any query string.
        Map<String, String> answers = new ConcurrentHashMap<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(answers.getOrDefault(request.getPath(), "{\"r\":1}"));
            }
        });
        return answers;
    }

    <T extends android.view.View> T view(int id) {
        // The type is inferred from the assignment, so a wrong target type throws
        // ClassCastException there.
        return activity.findViewById(id);
    }
}
