/*
 * JSON body shared by api/accountLogin and api/register, carrying username and password.
 */
package com.game.sdk.api.bean;

/**
 * 账号登录/注册请求体
 */
public class LoginAccountBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
