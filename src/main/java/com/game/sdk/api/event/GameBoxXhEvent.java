package com.game.sdk.api.event;

/**
 * 盒子小号自动登录事件
 */
public class GameBoxXhEvent {
}
