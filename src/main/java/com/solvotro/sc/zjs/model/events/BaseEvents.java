/*
 * Base event with a message id, content and an integer type meant to match the TYPE constants; all
 * fields are public and mutable.
 */
package com.solvotro.sc.zjs.model.events;

public class BaseEvents {
    public static final int TYPE_REFRUSH = 0;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_REMOVE = 4;
    public static final int TYPE_CREATE = 5;
    public static final int TYPE_LOGIN = 999;
    public static final int TYPE_LOGOUT = 1000;
    /**
     * The constructor does not check this value, so any int is accepted.
     */
    public int type;
    public String mid;
    public String content;

    public BaseEvents(String mid, String content, int type) {
        this.mid = mid;
        this.content = content;
        this.type = type;
    }
}
