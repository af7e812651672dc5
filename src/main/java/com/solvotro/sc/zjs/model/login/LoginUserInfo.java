package com.solvotro.sc.zjs.model.login;

import java.io.Serializable;

/**
 * The signed-in member: its id and the token the servers issued.
 */
public class LoginUserInfo implements Serializable {
    private String boId = "";
    private String token = "";

    public String getBoId() {
        return boId;
    }

    public void setBoId(String boId) {
        this.boId = boId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
