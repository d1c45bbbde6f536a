package com.game.sdk.api.event;

/**
 * sdk信息已获取，初始化布局事件
 */
public class MatchViewEvent {
}
