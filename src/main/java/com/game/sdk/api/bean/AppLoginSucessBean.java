/*
 * Login reply shape holding a data object with token, username, is_authentication, password,
 * altUsername and autoLogin.
 */
package com.game.sdk.api.bean;

/**
 * 游戏盒子登录返回
 */
public class AppLoginSucessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    //登录用户
    public static class DataBean {
        private String token;
        private String username;
        /**
         * Held as an int, so it reads 0 when the JSON leaves it out.
         */
        private int is_authentication;
        private String password;
        private String altUsername;
        /**
         * Reads false when the JSON leaves it out.
         */
        private boolean autoLogin;

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public int getIs_authentication() {
            return is_authentication;
        }

        public String getPassword() {
            return password;
        }

        public String getAltUsername() {
            return altUsername;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }
    }
}
