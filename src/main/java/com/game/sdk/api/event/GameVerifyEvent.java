/*
 * Immutable event carrying a verification page URL and a type; LoginDialog forwards only the URL
 * to its callback.
 */
package com.game.sdk.api.event;

/**
 * 需要图形验证事件
 */
public class GameVerifyEvent {
    private String url;
    private int type;

    public GameVerifyEvent(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
