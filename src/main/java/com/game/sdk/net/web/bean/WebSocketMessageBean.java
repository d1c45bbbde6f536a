/*
 * Gson target for one WebSocket text frame; both fields stay null when the JSON lacks them, and
 * WebSocketService posts the bean only when status is present.
 */
package com.game.sdk.net.web.bean;

/**
 * WebSocket消息
 */
public class WebSocketMessageBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
