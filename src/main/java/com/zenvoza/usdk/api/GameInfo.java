/*
 * Mutable holder for the role details a game reports, passed to AbsSDKPlugin.exit and
 * onSubmitGameInfo. Every field starts null and nothing here validates them.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏方上报的角色信息
 */
public class GameInfo {

    private String roleId;
    private String roldName;
    private String serverId;
    /**
     * Level is kept as a String, so callers convert it themselves before comparing it as a number.
     */
    private String roleLevel;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoldName() {
        return roldName;
    }

    public void setRoldName(String roldName) {
        this.roldName = roldName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
