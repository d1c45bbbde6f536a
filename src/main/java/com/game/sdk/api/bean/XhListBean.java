/*
 * Only the status code is mapped; no list entries are declared.
 */
package com.game.sdk.api.bean;

/**
 * 小号列表返回
 */
public class XhListBean {
    private String code;

    public String getCode() {
        return code;
    }
}
