/*
 * Stand-in for the U8 channel SDK's order, which no registry serves: it holds what the game asks
 * to buy and names each field in toString, for the log.
 */
package com.u8.sdk;

/**
 * Keeps the order fields the game sets. With setters only, nothing reads them back except
 * toString, which names every field so the whole order shows in one log line.
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    private double price;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String vip;
    private String payNotifyUrl;
    private String extension;
    private String skuType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", price=" + price + ", buyNum=" + buyNum
                + ", coinNum=" + coinNum + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", vip=" + vip
                + ", payNotifyUrl=" + payNotifyUrl + ", extension=" + extension
                + ", skuType=" + skuType + "}";
    }
}
