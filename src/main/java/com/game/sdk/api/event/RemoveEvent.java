package com.game.sdk.api.event;

/**
 * 移除弹窗事件
 */
public class RemoveEvent {
}
