/*
 * Single-method presenter contract that validates and acts on a LoginContract view.
 */
package com.solvotro.sc.zjs.ui.login;

public interface LoginPresenter {
    void login(LoginContract view);
}
