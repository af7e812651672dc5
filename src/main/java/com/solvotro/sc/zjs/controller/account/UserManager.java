/*
 * Static pass-throughs to UserSessionManager for the login state and the stored LoginInfo, plus a
 * way to open LoginActivity from any Context.
 */
package com.solvotro.sc.zjs.controller.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.sc.zjs.model.login.LoginInfo;
import com.solvotro.sc.zjs.ui.login.LoginActivity;

/**
 * The app's view of the signed-in session that UserSessionManager keeps.
 */
public class UserManager {

    public static boolean isLoggedIn() {
        return UserSessionManager.isLoggedIn();
    }

    public static LoginInfo getAccount() {
        return UserSessionManager.getLoginInfo();
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
