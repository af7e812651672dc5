/*
 * Logout event whose type is whatever the caller passes, unchecked.
 */
package com.solvotro.sc.zjs.model.events;

/**
 * 退出登录事件
 */
public class LogOutEvents extends BaseEvents{

    public LogOutEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
