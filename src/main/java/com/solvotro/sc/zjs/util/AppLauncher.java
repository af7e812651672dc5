/*
 * Static helpers that read device and build facts from Build, Settings and BuildConfig, plus
 * PackageManager lookups to check for and start another installed app.
 */
package com.solvotro.sc.zjs.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.solvotro.sc.zjs.BuildConfig;
import com.solvotro.sc.zjs.ui.GlobalApplication;

/**
 * The device and app facts sent with requests, and starting other apps.
 */
public class AppLauncher {

    /** The device id: apps can no longer read the IMEI, so Android's per-app ANDROID_ID stands for it. */
    public static String getImei() {
        String id = Settings.Secure.getString(GlobalApplication.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers always get non-null text.
        return id == null ? "" : id;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUserAgent(Context context) {
        // For example, release 13 on model X1 gives Android/13 (X1) followed by the package name,
        // a slash and VERSION_NAME; JsBridge appends this to the web view's agent.
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") "
                + context.getPackageName() + "/" + BuildConfig.VERSION_NAME;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the exception is thrown
            // tells if the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity yields null and is skipped without error.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
