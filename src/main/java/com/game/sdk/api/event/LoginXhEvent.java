package com.game.sdk.api.event;

/**
 * 小号登录成功事件
 */
public class LoginXhEvent {
}
