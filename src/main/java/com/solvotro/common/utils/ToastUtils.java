/*
 * Shows short toasts through the application context. The resource-id form looks up the text and
 * then calls the string form.
 */
package com.solvotro.common.utils;

import android.widget.Toast;

import com.solvotro.sc.zjs.ui.GlobalApplication;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(GlobalApplication.mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int messageRes) {
        show(GlobalApplication.mContext.getString(messageRes));
    }
}
