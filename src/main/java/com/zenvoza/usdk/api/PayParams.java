/*
 * Mutable holder for one payment request, passed to AbsSDKPlugin.pay. Each field stays null until
 * its setter runs, and nothing here checks the values, so each plugin's pay has to verify the
 * fields it relies on.
 */
package com.zenvoza.usdk.api;

/**
 * 支付参数, serverPayData为游戏服务器下发的订单JSON
 */
public class PayParams {

    private String serverPayData;
    private String roleId;
    private String serverId;
    private String productName;

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
