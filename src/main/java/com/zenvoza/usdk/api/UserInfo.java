/*
 * Immutable pair of user id and token, stored through AbsSDKPlugin.setCurrentUser and passed to
 * onLoginSuccess; the constructor does not check for null.
 */
package com.zenvoza.usdk.api;

/**
 * SDK登录的用户信息
 */
public class UserInfo {

    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
