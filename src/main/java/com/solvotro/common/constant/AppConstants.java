package com.solvotro.common.constant;

import com.solvotro.sc.zjs.ui.GlobalApplication;

import java.io.File;

public class AppConstants {

    /** Base URL of the common module's server; the serverUrl system property points runs and tests elsewhere. */
    public static String serverUrl = System.getProperty("serverUrl", "https://app.farm.example");

    /** Set once a login went through, cleared when the server says the login has lapsed. */
    public static boolean isInitialized = false;

    /** Where a newer area file, when one is downloaded, waits to replace the shipped one. */
    public static String fileDir = new File(GlobalApplication.mContext.getFilesDir(), "download/area").getPath();
}
