/*
 * Device and app facts for the module: a random per-installation id kept in preferences, the IMEI
 * and network state through the app's helpers, and the version name from the build. It can also
 * open a file in a viewer app.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.solvotro.sc.zjs.BuildConfig;
import com.solvotro.sc.zjs.ui.GlobalApplication;
import com.solvotro.sc.zjs.util.AppLauncher;
import com.solvotro.sc.zjs.util.NetworkUtils;

import java.io.File;
import java.util.UUID;

public class DeviceUtils {

    /** An id made on first use and kept for this installation. */
    public static String getDeviceId() {
        SharedPreferences prefs = GlobalApplication.mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads in this process see the new
            // id at once.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getImei() {
        return AppLauncher.getImei();
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.getInstance(context).isConnected();
    }

    /** Shows the file in an app that views its type. */
    public static void openFile(File file) {
        // The type comes from the extension: photo.jpg gives image/jpeg, and an unknown extension
        // gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        GlobalApplication.mContext.startActivity(intent);
    }
}
