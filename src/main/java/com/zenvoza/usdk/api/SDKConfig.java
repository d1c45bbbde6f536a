/*
 * Mutable settings object a game fills in; appId is a long, and orientation is a plain int whose
 * allowed values this class does not define. Every field keeps its default, zero or null, until
 * set.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏方传入的SDK配置参数
 */
public class SDKConfig {

    private long appId;//游戏方申请的AppID
    private String appKey;//游戏方申请的AppKey
    private String channelId;//渠道号,init时由SDK写入
    private int orientation;//屏幕方向

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
