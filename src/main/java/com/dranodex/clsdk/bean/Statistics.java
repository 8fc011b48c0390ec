/*
 * Plain holder that the data plugin turns into events. Each report method reads only its own
 * subset of fields: login and register read the user and role fields, purchase reads the product
 * and money fields, and a custom event reads only customEvent.
 */
package com.dranodex.clsdk.bean;

/**
 * What the game reports to the data service: the user and role, a purchase (amount in fen) or a
 * custom event.
 */
public class Statistics {
    /**
     * Sent as user_id for login and register events. Purchases don't send it.
     */
    private String userID;
    private String roleName;
    /**
     * An int, so an unset level goes out as 0. It is sent with login and purchase events but not
     * with register.
     */
    private int roleLevel;
    private String serverId;
    private String productId;
    private int productNum;
    /**
     * Name of the in-game currency, sent as currency together with virAmount as currency_amount.
     */
    private String virCurrency;
    private int virAmount;
    /**
     * Real-money price in fen, sent as amount. For example, 6.00 yuan is 600.
     */
    private int amount;
    /**
     * Becomes the event name itself, and no properties are attached to it.
     */
    private String customEvent;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getVirCurrency() {
        return virCurrency;
    }

    public void setVirCurrency(String virCurrency) {
        this.virCurrency = virCurrency;
    }

    public int getVirAmount() {
        return virAmount;
    }

    public void setVirAmount(int virAmount) {
        this.virAmount = virAmount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }
}
