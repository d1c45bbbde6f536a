/*
 * Top-level result of api/loginConfig, mapping only its code field.
 */
package com.game.sdk.api.bean;

/**
 * 登录配置返回
 */
public class LoginConfigBean {
    private String code;

    public String getCode() {
        return code;
    }
}
