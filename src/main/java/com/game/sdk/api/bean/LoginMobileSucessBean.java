/*
 * Login reply: data carries token, username, is_authentication, password, altUsername and
 * autoLogin.
 */
package com.game.sdk.api.bean;

/**
 * 手机/账号登录返回
 */
public class LoginMobileSucessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    //登录用户
    public static class DataBean {
        private String token;
        private String username;
        /**
         * A String here, unlike the int field of the same name in AppLoginSucessBean.
         */
        private String is_authentication;
        private String password;
        private String altUsername;
        private boolean autoLogin;

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getIs_authentication() {
            return is_authentication;
        }

        public String getPassword() {
            return password;
        }

        public String getAltUsername() {
            return altUsername;
        }

        /**
         * autoLogin is read through getAutoLogin and is false when the JSON leaves it out.
         */
        public boolean getAutoLogin() {
            return autoLogin;
        }
    }
}
