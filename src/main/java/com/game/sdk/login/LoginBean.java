/*
 * SMS code request body holding the mobile number and a type string, both plain mutable fields.
 */
package com.game.sdk.login;

/**
 * 短信验证码请求体
 */
public class LoginBean {
    private String mobile;
    private String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
