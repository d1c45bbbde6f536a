/*
 * Login failure details: a string code and a long msg that stays 0 until set.
 */
package com.game.sdk.api.bean;

/**
 * 登录失败回调信息
 */
public class LoginErrorMsg {
    private String code;
    private long msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getMsg() {
        return msg;
    }

    public void setMsg(long msg) {
        this.msg = msg;
    }
}
