/*
 * Password-change request body with the current and new password; newpassword has only a setter,
 * so it is write-only here.
 */
package com.game.sdk.api.bean;

/**
 * 修改密码请求体
 */
public class UpdatePasswordBean {
    private String password;
    private String newpassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
