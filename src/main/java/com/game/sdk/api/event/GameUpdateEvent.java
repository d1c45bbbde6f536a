/*
 * Wraps a GameUpdateBean for subscribers; the bean is stored but has no getter.
 */
package com.game.sdk.api.event;

import com.game.sdk.api.bean.GameUpdateBean;

/**
 * 游戏更新事件
 */
public class GameUpdateEvent {
    private GameUpdateBean gameUpdateBean;

    public GameUpdateEvent(GameUpdateBean gameUpdateBean) {
        this.gameUpdateBean = gameUpdateBean;
    }
}
