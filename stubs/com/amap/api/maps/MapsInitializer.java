/* Stand-in for the AMap map SDK's MapsInitializer (not served): records the user's privacy choices the SDK must have before it runs. */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static boolean privacyShown;
    public static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
