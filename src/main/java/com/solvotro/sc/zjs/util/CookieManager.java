/*
 * Builds a fresh cookie list from the current session on every call: one TOKENID cookie for DOMAIN
 * when a token exists, and otherwise an empty list.
 */
package com.solvotro.sc.zjs.util;

import com.solvotro.common.controller.session.UserSessionManager;
import com.solvotro.sc.zjs.model.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * The cookies the app's native requests carry: the signed-in session's token.
 */
public class CookieManager {

    public static final String TOKEN_COOKIE = "TOKENID";
    private static final String DOMAIN = "mapi.example";

    private static final CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        LoginInfo info = UserSessionManager.getLoginInfo();
        // Each link of the chain is checked, so a logged-out session, missing attrs or an empty
        // token all give no cookie instead of a failure.
        if (info != null && info.getAttrs() != null && ObjectUtils.isNotEmpty(info.getAttrs().getTOKENID())) {
            cookies.add(new Cookie.Builder().domain(DOMAIN).name(TOKEN_COOKIE)
                    .value(info.getAttrs().getTOKENID()).build());
        }
        return cookies;
    }
}
