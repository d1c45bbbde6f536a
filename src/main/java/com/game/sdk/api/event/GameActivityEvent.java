package com.game.sdk.api.event;

/**
 * 活动状态已更新事件
 */
public class GameActivityEvent {
}
