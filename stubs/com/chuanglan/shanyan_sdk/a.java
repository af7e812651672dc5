/*
 * Stand-in for the one-click sign-in SDK's entry (shrunk name a; the sign-in service is not
 * served). Its init records the app id and answers that no sign-in service can be reached here.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.h.e_2;

public class a {
    public static final int CODE_UNAVAILABLE = 1023;

    private static final a instance = new a();

    public String appId;

    /** getInstance */
    public static a f() {
        return instance;
    }

    /** init */
    public void p(Context context, String appId, e_2 listener) {
        this.appId = appId;
        listener.a(CODE_UNAVAILABLE, "no one-click sign-in service on this device");
    }
}
