/*
 * Stand-in for the rest of the UnionPay TSM SDK's UPTsmAddon (not served): the app's activity
 * callbacks registered per session key and request, the ActivityCallback handed to the TSM service,
 * and the Handler whose callback (ConnectionHandlerCallback) tells the connection listeners that
 * the service connected (message 0) or went away (message 1).
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UPTsmAddon {

    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }

    private static final List<UPTsmConnectionListener> connectionListeners = new ArrayList<>();

    private final SparseArray<HashMap<String, ITsmActivityCallback>> activityCallbacks = new SparseArray<>();
    private String currentRequest;
    private final Handler handler = new Handler(Looper.getMainLooper(), new ConnectionHandlerCallback(this));
    private final ActivityCallback activityCallback = new ActivityCallback(this);

    public static void addConnectionListener(UPTsmConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public static void removeConnectionListener(UPTsmConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Registers the app's callback for a request made under sessionKey; that request becomes the current one. */
    public void registerActivityCallback(int sessionKey, String requestKey, ITsmActivityCallback callback) {
        getActivityCallbacks(this, sessionKey).put(requestKey, callback);
        currentRequest = requestKey;
    }

    /** The callback this addon hands to the TSM service. */
    public ITsmActivityCallback getActivityCallback() {
        return activityCallback;
    }

    /** Where the TSM service's connection messages arrive. */
    public Handler getHandler() {
        return handler;
    }

    static HashMap<String, ITsmActivityCallback> getActivityCallbacks(UPTsmAddon addon, int sessionKey) {
        HashMap<String, ITsmActivityCallback> callbacks = addon.activityCallbacks.get(sessionKey);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            addon.activityCallbacks.put(sessionKey, callbacks);
        }
        return callbacks;
    }

    static String getCurrentRequest(UPTsmAddon addon) {
        return addon.currentRequest;
    }

    static void startActivity(ITsmActivityCallback callback, String resPackage, String intentUrl, int instanceId,
                            Bundle param) {
        if (callback == null) {
            return;
        }
        try {
            callback.startActivity(resPackage, intentUrl, instanceId, param);
        } catch (RemoteException e) {
            Log.e("UPTsmAddon", "startActivity failed", e);
        }
    }

    static void notifyConnected() {
        for (UPTsmConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onTsmConnected();
        }
    }

    static void notifyDisconnected() {
        for (UPTsmConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onTsmDisconnected();
        }
    }
}
