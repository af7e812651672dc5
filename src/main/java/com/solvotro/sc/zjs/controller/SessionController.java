/*
 * Posts login and logout events on EventBus's default bus, each with null payloads and its
 * matching type constant.
 */
package com.solvotro.sc.zjs.controller;

import com.solvotro.sc.zjs.common.state.AppState;
import com.solvotro.sc.zjs.model.events.BaseEvents;
import com.solvotro.sc.zjs.model.events.LogOutEvents;
import com.solvotro.sc.zjs.model.events.LoginEvents;

import de.greenrobot.event.EventBus;

/**
 * Tells the home pages that the user signed in or out.
 */
public class SessionController {

    public static void onLoggedIn() {
        // Leaves AppState.loggedIn unchanged, unlike onLoggedOut.
        EventBus.getDefault().post(new LoginEvents(null, null, BaseEvents.TYPE_LOGIN));
    }

    public static void onLoggedOut() {
        // The flag is cleared before posting, so subscribers already see the signed-out state.
        AppState.loggedIn = false;
        EventBus.getDefault().post(new LogOutEvents(null, null, BaseEvents.TYPE_LOGOUT));
    }
}
