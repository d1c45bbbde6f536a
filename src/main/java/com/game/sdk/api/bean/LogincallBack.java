/*
 * Login success details: a username and a long logintime that stays 0 until set.
 */
package com.game.sdk.api.bean;

/**
 * 登录成功回调信息
 */
public class LogincallBack {
    private long logintime;
    private String username;

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
