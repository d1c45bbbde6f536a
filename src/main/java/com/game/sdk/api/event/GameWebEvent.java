/*
 * Login-status event; the boolean is set once and has no getter.
 */
package com.game.sdk.api.event;

/**
 * 登录状态变化事件
 */
public class GameWebEvent {
    private boolean loginStatus;

    public GameWebEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
