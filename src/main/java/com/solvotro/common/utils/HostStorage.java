/*
 * Keeps a few flags and the contact number in the private preferences file named by PREFS, through
 * the application context. Writes use apply, so they reach disk in the background while later
 * reads see them at once.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvotro.sc.zjs.ui.GlobalApplication;

/** What the host app remembers across starts: the user's answers to its prompts and the contact number. */
public class HostStorage {

    public static final String PREFS = "host_storage";

    private static SharedPreferences prefs() {
        return GlobalApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores any boolean under key. The named setters below use it with their fixed keys.
     */
    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isNotificationPrompted() {
        return prefs().getBoolean("notification_prompted", false);
    }

    public static void setNotificationPrompted(boolean prompted) {
        put("notification_prompted", prompted);
    }

    public static boolean isPrivacyAgreed() {
        return prefs().getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        put("privacy_agreed", agreed);
    }

    public static void setTelephone(String telephone) {
        prefs().edit().putString("telephone", telephone).apply();
    }
}
