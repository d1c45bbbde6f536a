/*
 * Read-only registration result; its nested data object holds the issued token and username,
 * exposed through getters only.
 */
package com.game.sdk.api.bean;

/**
 * 注册返回
 */
public class RegisterSucessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    //注册用户
    public static class DataBean {
        private String token;
        private String username;

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }
    }
}
