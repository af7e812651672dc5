package com.solvotro.sc.zjs.ui.login;

import android.text.TextUtils;

/**
 * Checks the account and password before the view sends the login; an empty one shows its
 * message and nothing is sent.
 */
public class LoginPresenterImpl implements LoginPresenter {
    @Override
    public void login(LoginContract view) {
        if (TextUtils.isEmpty(view.getUserName())) {
            view.showUserNameEmpty();
        } else if (TextUtils.isEmpty(view.getPassword())) {
            view.showPasswordEmpty();
        } else {
            view.doLogin();
        }
    }
}
