package com.game.sdk.api.bean;

/**
 * 支付成功回调信息
 */
public class PaymentCallbackInfo {
}
