/*
 * Holds the failure text PayDialog passes to the payment error listener.
 */
package com.game.sdk.api.bean;

/**
 * 支付失败回调信息
 */
public class PaymentErrorMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
