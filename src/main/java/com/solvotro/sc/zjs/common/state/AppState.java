package com.solvotro.sc.zjs.common.state;

/**
 * Whether the user signed in during this run of the app.
 */
public class AppState {
    public static boolean loggedIn = false;
}
