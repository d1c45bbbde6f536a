/*
 * Mutable floating-window message event holding the text to show and the URL it links to.
 */
package com.game.sdk.api.event;

/**
 * 悬浮窗消息事件
 */
public class SuspensionEvent {
    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
