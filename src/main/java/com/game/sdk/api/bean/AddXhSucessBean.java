/*
 * Gson result of api/addXh, keeping only the code field.
 */
package com.game.sdk.api.bean;

/**
 * 添加小号返回
 */
public class AddXhSucessBean {
    private String code;

    public String getCode() {
        return code;
    }
}
