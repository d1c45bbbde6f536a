/*
 * Result of api/activityStatus: a code plus data.is_show, kept as a string for callers to compare.
 */
package com.game.sdk.api.bean;

/**
 * 活动状态返回
 */
public class GameActivityStatus {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    //活动状态
    public static class DataBean {
        private String is_show;

        public String getIs_show() {
            return is_show;
        }
    }
}
