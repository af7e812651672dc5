package com.solvotro.sc.zjs.permissions;

public interface PermissionCallback {
    void onGranted();

    /** deniedPermission is the first permission the user refused. */
    void onDenied(String deniedPermission);
}
