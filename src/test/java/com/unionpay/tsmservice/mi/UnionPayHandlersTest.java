/*
 * Checks two paths of UPTsmAddon: startActivity calls made through the addon's ActivityCallback
 * reaching the app's registered ITsmActivityCallback, and ConnectionHandlerCallback turning
 * connection messages into listener calls. Each test logs the calls it receives into a
 * StringBuilder and compares the whole log at the end, so an extra or a missing call fails the
 * test.
 */
package com.unionpay.tsmservice.mi;

import static org.junit.Assert.*;

import android.os.*;
import com.solvotro.AppTestCase;
import org.junit.Test;

public class UnionPayHandlersTest extends AppTestCase {

    @Test
    public void startActivityReachesTheCurrentRequestsCallbackOnce() throws Exception {
        UPTsmAddon addon = new UPTsmAddon();
        StringBuilder started = new StringBuilder();
        ITsmActivityCallback app = new ITsmActivityCallback.Stub() {
            @Override
            public void startActivity(String resPackage, String intentUrl, int instanceId, Bundle param) {
                started.append(resPackage + " " + intentUrl + " " + instanceId + " " + param.getString("card") + ";");
            }
        };
        Bundle param = new Bundle();
        param.putString("card", "6222");
        addon.registerActivityCallback(7, "other", app);
        addon.getActivityCallback().startActivity("com.unionpay.tsmservice", "upwallet://add", 3, param);
        addon.registerActivityCallback(1000, "r1", app);
        addon.getActivityCallback().startActivity("com.unionpay.tsmservice", "upwallet://add", 3, param);
        addon.getActivityCallback().startActivity("com.unionpay.tsmservice", "upwallet://add", 3, param);
        // The log holds one entry for three startActivity calls, so exactly one of them may reach
        // app, and that call must carry the Bundle's card value through unchanged.
        assertEquals("com.unionpay.tsmservice upwallet://add 3 6222;", started.toString());
    }

    @Test
    public void handlerConsumesConnectionMessagesAndPassesOthersOn() {
        StringBuilder log = new StringBuilder();
        UPTsmAddon.UPTsmConnectionListener listener = new UPTsmAddon.UPTsmConnectionListener() {
            public void onTsmConnected() {
                log.append("connected;");
            }

            public void onTsmDisconnected() {
                log.append("disconnected;");
            }
        };
        UPTsmAddon.addConnectionListener(listener);
        Handler.Callback callback = new ConnectionHandlerCallback(new UPTsmAddon());
        // The messages are built with no target Handler and passed straight to handleMessage, so
        // no Looper has to run; what 0 and 1 must be consumed and what 2 passed on.
        assertTrue(callback.handleMessage(Message.obtain(null, 0)));
        assertTrue(callback.handleMessage(Message.obtain(null, 1)));
        assertFalse(callback.handleMessage(Message.obtain(null, 2)));
        // The listener list is static and shared by every UPTsmAddon, so the test removes its
        // listener to keep it from logging messages sent in other tests.
        UPTsmAddon.removeConnectionListener(listener);
        assertEquals("connected;disconnected;", log.toString());
    }
}
