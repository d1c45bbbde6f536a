package com.game.sdk.api.event;

/**
 * 切换小号（重启）事件
 */
public class GameSwitchXHEvent {
}
