/*
 * Setter-only JSON body for api/authentication; Gson reads realname and idcard straight from the
 * fields.
 */
package com.game.sdk.api.bean;

/**
 * 实名认证请求体
 */
public class AuthMemberBean {
    private String realname;
    private String idcard;

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
