/*
 * JSON body for api/appLogin with username and token; Gson's default settings leave a null field
 * out of the output.
 */
package com.game.sdk.api.bean;

/**
 * 游戏盒子登录请求体
 */
public class AppLoginBean {
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
