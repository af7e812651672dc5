package com.solvotro.common.controller.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.crypto.SignUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.sc.zjs.controller.SessionController;
import com.solvotro.sc.zjs.model.login.LoginInfo;
import com.solvotro.sc.zjs.ui.GlobalApplication;

/**
 * The signed-in session of the app and the common module: the LoginInfo, kept in preferences so
 * that it outlives the process.
 */
public class UserSessionManager {

    private static final String KEY_LOGIN_INFO = "login_info";

    private static SharedPreferences prefs() {
        return GlobalApplication.mContext.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static void saveLoginInfo(JSONObject loginInfo) {
        prefs().edit().putString(KEY_LOGIN_INFO, loginInfo.toJSONString()).apply();
    }

    public static void saveLoginInfo(LoginInfo loginInfo) {
        saveLoginInfo((JSONObject) JSON.toJSON(loginInfo));
    }

    /** Adds the member data the server sent to the stored login, keeping what it leaves out. */
    public static void saveLoginData(JSONObject data) {
        String stored = prefs().getString(KEY_LOGIN_INFO, null);
        JSONObject loginInfo = stored == null ? new JSONObject() : JSON.parseObject(stored);
        loginInfo.putAll(data);
        saveLoginInfo(loginInfo);
    }

    /** The stored login, or null when nobody is signed in. */
    public static LoginInfo getLoginInfo() {
        String stored = prefs().getString(KEY_LOGIN_INFO, null);
        return stored == null ? null : JSON.parseObject(stored, LoginInfo.class);
    }

    public static boolean isLoggedIn() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo != null && loginInfo.getUserInfo() != null;
    }

    public static void logout() {
        prefs().edit().remove(KEY_LOGIN_INFO).apply();
        SessionController.onLoggedOut();
    }

    /** Signs a request of the signed-in member made at timestamp. */
    public static String sign(String timestamp) {
        LoginInfo loginInfo = getLoginInfo();
        return SignUtils.sign(loginInfo.getUserInfo().getToken() + timestamp + loginInfo.getUserInfo().getBoId()
                + AppConstants.serverUrl);
    }

    /** The server refused the token: the session ends and the user is told to sign in again. */
    public static void handleTokenFailure(Context context) {
        logout();
        ToastUtils.show("登录已失效，请重新登录");
    }
}
