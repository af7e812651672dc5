package com.solvotro.common.utils;

import com.solvotro.common.config.ModuleConfigInfo;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.constant.ModuleConstants;

public class Utils {

    /** A tab's page of the bottom navigation, or a page under it. */
    public static boolean isTabUrl(String url) {
        for (String tabUrl : ModuleConstants.Sheep.MAP_TAB_ID_URL.values()) {
            if (url != null && url.startsWith(tabUrl)) {
                return true;
            }
        }
        return false;
    }

    /** A main tab's own page (ModuleConfigInfo.listMainTab), where the screen has nowhere to go back to. */
    public static boolean isMainPage(String url) {
        for (String tab : ModuleConfigInfo.getInstance().listMainTab) {
            if ((AppConstants.serverUrl + tab).equals(url)) {
                return true;
            }
        }
        return false;
    }
}
