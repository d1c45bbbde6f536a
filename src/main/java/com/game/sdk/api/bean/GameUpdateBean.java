/*
 * Update check result: data holds an int status plus url, version and content. Both classes
 * implement Serializable, because Java serialisation needs every nested object to be serializable
 * too.
 */
package com.game.sdk.api.bean;

import java.io.Serializable;

/**
 * 游戏更新返回
 */
public class GameUpdateBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    //更新信息
    public static class DataBean implements Serializable {
        /**
         * Reads 0 when the JSON leaves it out.
         */
        private int status;
        private String url;
        private String version;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }
    }
}
