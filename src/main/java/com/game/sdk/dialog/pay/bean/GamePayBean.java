/*
 * Serializable order that PayDialog receives through its arguments and sends to the pay API. Only
 * money and productname have getters; the other fields are write-only here.
 */
package com.game.sdk.dialog.pay.bean;

import java.io.Serializable;

/**
 * 支付订单信息
 */
public class GamePayBean implements Serializable {
    private String roleid;
    /**
     * A whole number shown before the cgx_rmb_unit string; an int cannot hold fractional amounts.
     */
    private int money;
    private String serverid;
    private String productname;
    private String productdesc;
    private String attach;

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
