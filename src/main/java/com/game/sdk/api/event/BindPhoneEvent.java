/*
 * Event payload saying whether a phone is bound, with is_bind kept as a String flag and mobile
 * holding the number.
 */
package com.game.sdk.api.event;

/**
 * 是否绑定手机事件
 */
public class BindPhoneEvent {
    private String is_bind;
    private String mobile;

    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
