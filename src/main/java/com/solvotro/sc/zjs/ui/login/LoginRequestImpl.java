package com.solvotro.sc.zjs.ui.login;

import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;

/**
 * r == 0 stores the account that the answer's attrs carry in the session; any other answer fails
 * with the answer's message.
 */
public class LoginRequestImpl implements LoginRequest {
    @Override
    public void handleResponse(AsyncTaskMessage message, LoginRequestCallback callback) {
        if (message.result.r == 0 && message.result.attrs != null) {
            UserSessionManager.saveLoginInfo(message.result.attrs);
            callback.onSuccess();
        } else {
            callback.onFailure(message.result.m);
        }
    }
}
