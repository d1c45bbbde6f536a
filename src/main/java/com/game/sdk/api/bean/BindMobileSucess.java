/*
 * Result of api/isBindMobile: a code and a data object whose is_bind and mobile are kept as
 * strings as sent, or null when absent.
 */
package com.game.sdk.api.bean;

/**
 * 是否绑定手机返回
 */
public class BindMobileSucess {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    //绑定信息
    public static class DataBean {
        private String is_bind;
        private String mobile;

        public String getIs_bind() {
            return is_bind;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
