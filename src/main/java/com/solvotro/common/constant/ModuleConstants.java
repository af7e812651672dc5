/*
 * Builds the bottom navigation's menu-id-to-page table when Sheep is first loaded, using
 * AppConstants.serverUrl. The LinkedHashMap keeps the tabs in insertion order: home, list, manage,
 * mine.
 */
package com.solvotro.common.constant;

import com.solvotro.common.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConstants {

    public static class Sheep {
        /** The bottom navigation's tabs: menu item id to the tab's page. */
        public static final Map<Integer, String> MAP_TAB_ID_URL = new LinkedHashMap<>();

        static {
            // serverUrl is read only at this point, so changing it after Sheep loads leaves these
            // URLs on the old server.
            MAP_TAB_ID_URL.put(R.id.navigation_home, AppConstants.serverUrl + "/#/index/home");
            MAP_TAB_ID_URL.put(R.id.navigation_list, AppConstants.serverUrl + "/#/index/list");
            MAP_TAB_ID_URL.put(R.id.navigation_manage, AppConstants.serverUrl + "/#/index/manage");
            MAP_TAB_ID_URL.put(R.id.navigation_mine, AppConstants.serverUrl + "/#/index/mine");
        }
    }
}
