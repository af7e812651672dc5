/*
 * Looks up strings and colors by resource id through the application context, for code that holds
 * no Context of its own.
 */
package com.solvotro.common.utils;

import com.solvotro.sc.zjs.ui.GlobalApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return GlobalApplication.mContext.getString(resId);
    }

    public static int getColor(int resId) {
        return GlobalApplication.mContext.getColor(resId);
    }
}
