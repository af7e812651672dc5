/*
 * Holds the module's feature switches, keys and main-tab page list, parsed by fastjson from the
 * asset module_config.json the first time getInstance is called and kept for the rest of the
 * process. getInstance is synchronized, so concurrent first calls parse the file only once. A
 * missing or unparsable file throws IllegalStateException instead of falling back to defaults. A
 * field the JSON leaves out keeps its initial value: false, an empty string or an empty list. The
 * is-getters return the parsed fields unchanged.
 */
package com.solvotro.common.config;

import com.alibaba.fastjson.JSON;
import com.solvotro.sc.zjs.ui.GlobalApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the common module does in this app, read once from assets/module_config.json.
 */
public class ModuleConfigInfo {

    public static final String FILE = "module_config.json";

    private static ModuleConfigInfo instance;

    public static synchronized ModuleConfigInfo getInstance() {
        if (instance == null) {
            // Try-with-resources closes the stream whether parsing succeeds or fails. On failure
            // instance stays null, so the next call reads the file again.
            try (InputStream in = GlobalApplication.mContext.getAssets().open(FILE)) {
                instance = JSON.parseObject(in, ModuleConfigInfo.class);
            } catch (Exception e) {
                throw new IllegalStateException("assets/" + FILE + " unreadable", e);
            }
        }
        return instance;
    }

    public boolean remoteLogin;
    public boolean wxLogin;
    public boolean wxVerifyCodeLogin;
    public boolean showBottomNav;
    public boolean showTitleBar;
    public boolean guestMode;
    public boolean merchantMode;
    public boolean mapEnabled;
    public boolean locationRequired;
    public boolean backgroundLocation;
    public boolean oneClickEnabled;
    public boolean notificationPrompt;
    public boolean privacyRequired;
    public boolean debugMode;
    public String appId = "";
    public String appKey = "";
    public String oneClickKey = "";
    /** Paths of the main tabs' pages, home first and the list tab second. */
    public List<String> listMainTab = new ArrayList<>();

    public boolean isRemoteLogin() {
        return remoteLogin;
    }

    public boolean isWxLogin() {
        return wxLogin;
    }

    public boolean isWxVerifyCodeLogin() {
        return wxVerifyCodeLogin;
    }

    public boolean isShowBottomNav() {
        return showBottomNav;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public boolean isMerchantMode() {
        return merchantMode;
    }

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    public boolean isLocationRequired() {
        return locationRequired;
    }

    public boolean isBackgroundLocation() {
        return backgroundLocation;
    }

    public boolean isOneClickEnabled() {
        return oneClickEnabled;
    }

    public boolean isNotificationPrompt() {
        return notificationPrompt;
    }
}
