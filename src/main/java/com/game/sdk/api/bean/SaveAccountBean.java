/*
 * Mutable record of one locally saved account: the package it belongs to, the chosen xh_name, the
 * username, phone, token and password, an integer auth flag, an update time and the autoXh flag.
 * Phone and autoXh have setters but no getters, so they can be written through this class but not
 * read back.
 */
package com.game.sdk.api.bean;

/**
 * 本地保存的账号信息（账号文件）
 */
public class SaveAccountBean {
    private String package_name;
    private String xh_name;
    private String username;
    private String phone;
    /**
     * Stored as given; nothing in this class checks or transforms it.
     */
    private String token;
    /**
     * Held as a plain String field; no hashing or encoding happens in this class.
     */
    private String password;
    /**
     * An int flag; this class attaches no meaning to particular values.
     */
    private int isAuth;
    /**
     * A long with no unit or epoch fixed by this class; callers decide what it counts.
     */
    private long updateDate;
    /**
     * Write-only here: without a getter, code using this class cannot read it back.
     */
    private boolean autoXh;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getXh_name() {
        return xh_name;
    }

    public void setXh_name(String xh_name) {
        this.xh_name = xh_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setAutoXh(boolean autoXh) {
        this.autoXh = autoXh;
    }
}
