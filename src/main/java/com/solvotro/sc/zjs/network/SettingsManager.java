/*
 * Reads app settings from the default shared preferences, with keys and defaults taken from string
 * and boolean resources. The debug log, Wi-Fi lock and wake lock switches return fixed constants,
 * while certificate checking follows the stored preference.
 */
package com.solvotro.sc.zjs.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.ui.GlobalApplication;

public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up again on each call rather than cached.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getApplication());
    }

    private static boolean getBoolean(int keyResId, boolean defaultValue) {
        return getSharedPreferences().getBoolean(GlobalApplication.getApplication().getString(keyResId),
                defaultValue);
    }

    /**
     * Resolves the default from a boolean resource first, then reads the key named by the string
     * resource.
     */
    private static boolean getBoolean(int keyResId, int defaultValueResId) {
        return getBoolean(keyResId, GlobalApplication.getApplication().getResources().getBoolean(defaultValueResId));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * 开启调试模式
     */
    public static boolean debugLog() {
        return true;
    }

    /**
     * 启用WiFi锁定
     */
    public static boolean connectionWifiLock() {
        return true;
    }

    /**
     * 启用唤醒锁定
     */
    public static boolean connectionWakeLock() {
        return false;
    }

    /**
     * 是否验证证书
     */
    public static boolean securityCheckCertificate() {
        // Read from the preferences on every call, so a changed value is seen on the next call.
        return getBoolean(R.string.security_check_certificate_key,
                R.bool.security_check_certificate_default);
    }

}
