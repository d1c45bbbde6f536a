/*
 * JSON request body for api/addXh; Gson writes its single field as xh_name.
 */
package com.game.sdk.api.bean;

/**
 * 添加小号请求体
 */
public class AddXhBean {
    private String xh_name;

    public String getXh_name() {
        return xh_name;
    }

    public void setXh_name(String xh_name) {
        this.xh_name = xh_name;
    }
}
