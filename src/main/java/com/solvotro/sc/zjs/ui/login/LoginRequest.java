/*
 * Turns a login server answer into success or failure for its callback; LoginRequestImpl decides
 * which.
 */
package com.solvotro.sc.zjs.ui.login;

import com.solvotro.sc.zjs.network.AsyncTaskMessage;

public interface LoginRequest {

    interface LoginRequestCallback {
        void onFailure(String message);

        void onSuccess();
    }

    void handleResponse(AsyncTaskMessage message, LoginRequestCallback callback);
}
