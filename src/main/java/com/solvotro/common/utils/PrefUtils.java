/*
 * Stores and reads strings in the private common_prefs file through the application context.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvotro.sc.zjs.ui.GlobalApplication;

/** The web screen's stored tickets and other texts. */
public class PrefUtils {

    private static SharedPreferences prefs() {
        return GlobalApplication.mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, so callers can test the result with isEmpty
        // alone.
        return prefs().getString(key, "");
    }
}
