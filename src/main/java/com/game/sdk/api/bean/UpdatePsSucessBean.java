/*
 * Maps only the response's status code string; no other field is declared.
 */
package com.game.sdk.api.bean;

/**
 * 修改密码/实名认证返回
 */
public class UpdatePsSucessBean {
    private String code;

    public String getCode() {
        return code;
    }
}
