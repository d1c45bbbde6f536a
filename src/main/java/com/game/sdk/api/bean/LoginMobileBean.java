/*
 * JSON body for api/mobileLogin: the mobile number and the SMS code, which goes in the code field.
 */
package com.game.sdk.api.bean;

/**
 * 手机登录请求体
 */
public class LoginMobileBean {
    private String mobile;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
