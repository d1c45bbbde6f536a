/*
 * Account-switch event carrying a login status that has no getter.
 */
package com.game.sdk.api.event;

/**
 * 切换账号事件
 */
public class GameSwitchEvent {
    private boolean loginStatus;

    public GameSwitchEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
