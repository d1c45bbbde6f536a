/*
 * Gson result of api/agreement: a code and a list of entries, each with a title and url. Fields
 * missing from the JSON stay null.
 */
package com.game.sdk.api.bean;

import java.util.List;

/**
 * 用户协议返回
 */
public class AgreenPricyBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    //协议
    public static class DataBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
