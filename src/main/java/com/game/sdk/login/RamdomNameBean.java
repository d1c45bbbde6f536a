/*
 * Random-name response with a status code string and a nested data object carrying the generated
 * username; getters only.
 */
package com.game.sdk.login;

/**
 * 随机用户名返回
 */
public class RamdomNameBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    //随机用户名
    public static class DataBean {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
