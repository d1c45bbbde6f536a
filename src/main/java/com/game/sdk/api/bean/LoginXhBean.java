/*
 * Holds xh_username and is_default as strings, the same names loginXh sends as form fields.
 */
package com.game.sdk.api.bean;

/**
 * 小号登录信息
 */
public class LoginXhBean {
    private String xh_username;
    private String is_default;

    public String getXh_username() {
        return xh_username;
    }

    public void setXh_username(String xh_username) {
        this.xh_username = xh_username;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
