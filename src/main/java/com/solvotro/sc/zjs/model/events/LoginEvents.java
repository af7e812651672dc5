/*
 * Login event whose type is whatever the caller passes, unchecked.
 */
package com.solvotro.sc.zjs.model.events;

/**
 * 用户登录事件
 */
public class LoginEvents extends BaseEvents{

    public LoginEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
