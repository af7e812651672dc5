/*
 * Sends debug text to the JS page only when isDebug is set and a callback exists, using
 * invokeAndKeepAlive so the callback stays usable.
 */
package com.plugin.caoduyun;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

class Utils {
    public static boolean isDebug;

    public static void console(UniJSCallback callback, String message) {
        if (isDebug) {
            if (callback != null) {
                callback.invokeAndKeepAlive(message);
            }
        }
    }
}
