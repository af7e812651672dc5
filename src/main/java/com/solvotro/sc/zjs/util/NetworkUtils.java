/*
 * Wraps ConnectivityManager to tell whether a network is connected right now; each getInstance
 * call builds a new wrapper on the application context.
 */
package com.solvotro.sc.zjs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private final ConnectivityManager connectivity;

    private NetworkUtils(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context.getApplicationContext());
    }

    public boolean isConnected() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
