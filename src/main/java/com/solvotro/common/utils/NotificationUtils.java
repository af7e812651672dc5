/*
 * Checks whether this app may post notifications, and opens the system screen where the user can
 * change that.
 */
package com.solvotro.common.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /** The system's notification settings of this app. */
    public static void openSettings(Context context) {
        // EXTRA_APP_PACKAGE names this app, so the settings screen opens on its own entry.
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }
}
