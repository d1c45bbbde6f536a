/*
 * Gson shape of the app info reply. data nests the app's icon, logo, name and qqkefu, the login
 * method switches, the login and privacy agreements, and isChangeSpeedv. Every switch and flag is
 * a string, so callers compare text.
 */
package com.game.sdk.api.bean;

/**
 * sdk应用信息返回
 */
public class GameSDKBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    //应用信息
    public static class DataBean {
        private AppinfoBean appinfo;
        /**
         * This is the nested LoginConfigBean declared below, not the top-level class in this
         * package, which holds only code.
         */
        private LoginConfigBean loginConfig;
        /**
         * An object with login and privacy keys, while AgreenPricyBean.data is a list.
         */
        private AgreementListBean agreementList;
        private String isChangeSpeedv;

        public AppinfoBean getAppinfo() {
            return appinfo;
        }

        public LoginConfigBean getLoginConfig() {
            return loginConfig;
        }

        public AgreementListBean getAgreementList() {
            return agreementList;
        }

        public String getIsChangeSpeedv() {
            return isChangeSpeedv;
        }
    }

    //应用
    public static class AppinfoBean {
        private String icon;
        private String logo;
        private String name;
        private String qqkefu;

        public String getIcon() {
            return icon;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getQqkefu() {
            return qqkefu;
        }
    }

    //登录方式开关
    public static class LoginConfigBean {
        /**
         * Each switch is read from JSON as a string, null when absent.
         */
        private String account_login;
        private String app_login;
        private String mobile_login;

        public String getAccount_login() {
            return account_login;
        }

        public String getApp_login() {
            return app_login;
        }

        public String getMobile_login() {
            return mobile_login;
        }
    }

    //协议列表
    public static class AgreementListBean {
        private AgreementBean login;
        private AgreementBean privacy;

        public AgreementBean getLogin() {
            return login;
        }

        public AgreementBean getPrivacy() {
            return privacy;
        }
    }

    //协议
    public static class AgreementBean {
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
