package com.solvotro.sc.zjs.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.utils.LogUtils;

/**
 * Records a server answer that could not be read, with the request that got it.
 */
public class ErrorHandler {
    public static void handle(Context context, JSONObject request) {
        LogUtils.e("unreadable answer in " + context.getClass().getSimpleName() + " to " + request);
    }
}
