/*
 * Floating-window message response: code is the server status string, and data carries the message
 * text and the URL it links to.
 */
package com.game.sdk.api.bean;

/**
 * 悬浮窗消息返回
 */
public class SuspensionBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    //悬浮窗消息
    public static class DataBean {
        private String msg;
        private String url;

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }
}
