/*
 * Robolectric tests of OpenBankModule, driven the way the uni-app host drives it: a UniSDKInstance
 * on a set-up Activity creates the module and calls its methods by name, and the Js callback
 * records what reaches the page. One test covers the paths that end in a toast with no JS answer.
 * The other installs the bank package, follows the launch through ReceiveBankDataActivity and
 * feeds its result back through the instance.
 */
package com.plugin.caoduyun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.solvotro.AppTestCase;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.util.*;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The uni-app host's part: a page Activity as the instance's context, the module created and called. */
public class OpenBankModuleTest extends AppTestCase {

    /** The page's JavaScript callback: prints what it is given. */
    static class Js implements UniJSCallback {
        /**
         * Calls made with invokeAndKeepAlive, which the tests read as debug step messages.
         */
        final List<Object> steps = new ArrayList<>();
        /**
         * Calls made with invoke, which are the page's final answers.
         */
        final List<Object> answers = new ArrayList<>();

        public void invoke(Object data) {
            System.out.println("JS callback: " + data);
            answers.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
            steps.add(data);
        }
    }

    private Activity page;
    private UniSDKInstance host;
    private OpenBankModule module;
    private final Js js = new Js();

    @Before
    public void createModule() throws Exception {
        // setup() drives the activity to the resumed state, so the instance gets a live page as
        // its context.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        host = new UniSDKInstance(page);
        module = host.createModule(OpenBankModule.class);
    }

    private void call(String method, Object... args) {
        host.callModuleMethod(module, method, args);
        idle();
    }

    @Test
    public void debugStepsToastsAndRefusalsNeverAnswer() throws Exception {
        call("setDebug", true);
        // An empty token is refused with a toast, and the debug step is recorded first, showing
        // tokenID as empty.
        call("openABCBank", "app1", "pay", "b", "", js);
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertEquals("openABCBank--tokenID:;appID:app1;method:pay", js.steps.get(0));
        // With a token but no bank package installed, the toast says the bank app is missing or
        // too old to support the call.
        call("openABCBank", "app1", "pay", "b", "tok", js);
        assertEquals("没安装农行掌银，或已安装农行掌银版本不支持", ShadowToast.getTextOfLatestToast());
        call("setDebug", false);
        call("showNativeToast");
        assertEquals("showNativeToast", ShadowToast.getTextOfLatestToast());
        // A module whose instance wraps the Application instead of an Activity; openABCBank then
        // fails with the call-error toast.
        module = new UniSDKInstance(RuntimeEnvironment.getApplication()).createModule(OpenBankModule.class);
        // Called through the new module's own instance, because host still wraps the page
        // Activity.
        module.mUniSDKInstance.callModuleMethod(module, "openABCBank", "app1", "pay", "b", "tok", js);
        idle();
        assertEquals("调用异常", ShadowToast.getTextOfLatestToast());
        // One step from each of the two openABCBank calls made while debug was on.
        assertEquals(2, js.steps.size());
        // None of these paths calls invoke; refusals and failures reach the user only as toasts.
        assertTrue(js.answers.isEmpty());
    }

    @Test
    public void theBankReplyReachesTheCallback() {
        // A registered package named com.android.bankabc makes the module treat the bank app as
        // installed.
        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.android.bankabc";
        shadowOf(page.getPackageManager()).installPackage(bank);
        call("openABCBank", "app1", "pay", "b", "tok", js);
        // The module starts an activity for result with its own REQUEST_CODE; Robolectric only
        // records that intent, so the test uses it to build ReceiveBankDataActivity by hand.
        ShadowActivity.IntentForResult trampoline = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(OpenBankModule.REQUEST_CODE, trampoline.requestCode);
        ActivityController<ReceiveBankDataActivity> receiver =
                Robolectric.buildActivity(ReceiveBankDataActivity.class, trampoline.intent).setup();
        // On creation the receiver launches the bank package with appID, method and tokenID, and
        // with its own class name as callbackID.
        Intent toBank = shadowOf(receiver.get()).getNextStartedActivity();
        assertEquals("com.android.bankabc", toBank.getPackage());
        assertEquals("app1 pay tok " + ReceiveBankDataActivity.class.getName(), toBank.getStringExtra("appID") + " "
                + toBank.getStringExtra("method") + " " + toBank.getStringExtra("tokenID") + " " + toBank.getStringExtra("callbackID"));

        // The bank's reply arrives as a new intent carrying from_bankabc_param; the receiver
        // finishes, and its result is handed to the host as the system would deliver it.
        receiver.newIntent(new Intent().putExtra("from_bankabc_param", "result=ok"));
        assertTrue(receiver.get().isFinishing());
        Intent reply = shadowOf(receiver.get()).getResultIntent();
        host.onActivityResult(trampoline.requestCode, shadowOf(receiver.get()).getResultCode(), reply);
        // The page gets the reply wrapped as JSON under result, so result=ok becomes
        // {"result":"result=ok"}.
        assertEquals("{\"result\":\"result=ok\"}", js.answers.get(0).toString());

        ActivityController<ReceiveBankDataActivity> empty =
                Robolectric.buildActivity(ReceiveBankDataActivity.class, trampoline.intent).setup();
        // A new intent without the reply extra still finishes the receiver, but no result intent
        // is set.
        empty.newIntent(new Intent());
        assertTrue(empty.get().isFinishing());
        assertNull(shadowOf(empty.get()).getResultIntent());

        // Once the host's activity is destroyed, a further result does not reach the callback, so
        // the answers stay at one.
        host.onActivityDestroy();
        host.onActivityResult(trampoline.requestCode, OpenBankModule.REQUEST_CODE, reply);
        assertEquals(1, js.answers.size());
    }
}
