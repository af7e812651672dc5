/*
 * Checks a permission group and, if any member is missing, parks the callback under a fresh
 * request code until the result returns through onRequestPermissionsResult. The callback is then
 * answered once: onGranted only when every permission was granted, else onDenied with the first
 * refused one.
 */
package com.solvotro.sc.zjs.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Runtime permissions: granted ones answer at once; otherwise the system asks and the screen's
 * onRequestPermissionsResult (BaseNetWorkActivity) brings the answer back here.
 */
public class PermissionUtils {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = 100;

    public static void requestLocationPermission(Activity activity, PermissionCallback callback) {
        request(activity, LOCATION, callback);
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        request(activity, STORAGE, callback);
    }

    private static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        // Every member is checked, so one missing permission, for example coarse without fine,
        // sends the whole group to the system prompt.
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // Codes count up from 100, so each prompt has its own key in pending.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before answering, so a repeated result for the same code is ignored.
        pending.remove(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            // Missing grant entries count as denied, and the first denied permission stops the
            // loop.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
