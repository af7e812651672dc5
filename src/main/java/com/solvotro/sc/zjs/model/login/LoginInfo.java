/*
 * Pairs a user's login attributes with their user info; both stay null until set, and the getters
 * return whatever was last set.
 */
package com.solvotro.sc.zjs.model.login;

/**
 * login模型
 */
public class LoginInfo {
    private LoginAttrs attrs;
    private LoginUserInfo userInfo;
    public LoginAttrs getAttrs() {
        return attrs;
    }

    public void setAttrs(LoginAttrs attrs) {
        this.attrs = attrs;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
