/*
 * Result of api/isChangeSpeedv: a code plus data.is_change as a string flag, null when the server
 * leaves it out.
 */
package com.game.sdk.api.bean;

/**
 * 是否开启变速返回
 */
public class GameIsChangeBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    //变速开关
    public static class DataBean {
        private String is_change;

        public String getIs_change() {
            return is_change;
        }
    }
}
