package com.game.sdk.api.event;

/**
 * 网络请求失败事件
 */
public class NetErrorEvent {
}
