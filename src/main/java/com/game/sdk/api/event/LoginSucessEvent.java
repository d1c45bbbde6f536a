/*
 * Mutable login-success payload holding the authentication flag, token and username, all Strings
 * filled in through setters.
 */
package com.game.sdk.api.event;

/**
 * 登录成功事件
 */
public class LoginSucessEvent {
    /**
     * Kept as a String rather than a boolean, so subscribers must compare it as text.
     */
    private String is_authentication;
    private String token;
    private String username;

    public String getIs_authentication() {
        return is_authentication;
    }

    public void setIs_authentication(String is_authentication) {
        this.is_authentication = is_authentication;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
