/*
 * JSON body for api/isBindMobile naming the user to check in username.
 */
package com.game.sdk.api.bean;

/**
 * 用户查询请求体（是否绑定手机）
 */
public class GameUserBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
