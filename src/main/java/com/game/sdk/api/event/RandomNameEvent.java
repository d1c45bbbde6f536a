package com.game.sdk.api.event;

/**
 * 随机用户名已获取事件
 */
public class RandomNameEvent {
}
