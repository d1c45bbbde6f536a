package com.game.sdk.api.event;

/**
 * 密码修改成功事件
 */
public class UpdatePasswordEvent {
}
