/*
 * JSON body for api/role: role id, name and level, zone id and name, username, xh_username and
 * ext, all strings. Only username and xh_username have getters; Gson reads the rest straight from
 * the fields.
 */
package com.game.sdk.api.bean;

/**
 * 角色信息上传请求体
 */
public class GameUploadRoleBean {
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String zoneid;
    private String zonename;
    private String username;
    private String xh_username;
    /**
     * Under Gson's default settings, any field still null is left out of the JSON.
     */
    private String ext;

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public void setZonename(String zonename) {
        this.zonename = zonename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getXh_username() {
        return xh_username;
    }

    public void setXh_username(String xh_username) {
        this.xh_username = xh_username;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
