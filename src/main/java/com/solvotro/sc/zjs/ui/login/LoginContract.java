package com.solvotro.sc.zjs.ui.login;

/**
 * The login screen as LoginPresenter sees it.
 */
public interface LoginContract {
    String getUserName();

    String getPassword();

    void showUserNameEmpty();

    void showPasswordEmpty();

    void doLogin();

    void goToMain();
}
