/*
 * Sends debug and error lines to the Android log under one shared tag.
 */
package com.solvotro.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "zjs";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
