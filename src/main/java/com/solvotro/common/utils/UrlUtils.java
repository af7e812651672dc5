/*
 * Classifies strings as web addresses, strictly by http or https scheme, or loosely by prefix.
 */
package com.solvotro.common.utils;

import android.webkit.URLUtil;

public class UrlUtils {

    /** A web address: http or https. */
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        // Null fails; any text beginning with "http" passes here, even "httpx:", unlike isUrl.
        return url != null && url.startsWith("http");
    }
}
