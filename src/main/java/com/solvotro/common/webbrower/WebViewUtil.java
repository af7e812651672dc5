/*
 * Copies the signed-in member's token and id, plus any stored tickets, into the web cookie store
 * for one address.
 */
package com.solvotro.common.webbrower;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.common.utils.PrefUtils;
import com.solvotro.sc.zjs.model.login.LoginInfo;

public class WebViewUtil {

    /** Gives the pages at url the session's cookies: the member's token and id, and the stored tickets. */
    public static void webviewSyncCookie(String url) {
        // A null or empty address changes nothing, not even the accept-cookies setting.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        LoginInfo loginInfo = UserSessionManager.getLoginInfo();
        if (loginInfo != null && loginInfo.getUserInfo() != null) {
            // Each setCookie call sets one cookie, so token and userId are written separately.
            // Both are skipped when there is no login info or user info.
            cookieManager.setCookie(url, "token=" + loginInfo.getUserInfo().getToken());
            cookieManager.setCookie(url, "userId=" + loginInfo.getUserInfo().getBoId());
        }
        String ticket = PrefUtils.getString("ticketCookie");
        if (!TextUtils.isEmpty(ticket)) {
            cookieManager.setCookie(url, "ticket=" + ticket);
        }
        String external = PrefUtils.getString("ticket_cookie_external");
        if (!TextUtils.isEmpty(external)) {
            // The stored string is set as it is, so it must already be in name=value form.
            cookieManager.setCookie(url, external);
        }
        // flush writes the cookies to storage now instead of waiting for the store's own timing.
        cookieManager.flush();
    }
}
