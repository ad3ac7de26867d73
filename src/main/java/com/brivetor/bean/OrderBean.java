/*
 * Mutable holder for one order's fields, all kept as strings, with bean getters and setters and a
 * toString that renders the fields as quoted text. Only is_contract has a default; every other
 * field stays null until it is set.
 */
package com.brivetor.bean;

public class OrderBean {
    public String appIdKey;
    public String channel;
    public String dbkey;
    public String desc;
    public String extra;
    /**
     * Held as text; no numeric parsing or range check happens here.
     */
    public String intPrice;
    /**
     * Defaults to the string "0" rather than null, so an order built without setIs_contract still
     * reports a value.
     */
    public String is_contract = "0";
    public String orderNo;
    public String productId;
    public String productName;
    public String return_url;
    public String type;
    public String usernick;

    public String getAppIdKey() {
        return appIdKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDbkey() {
        return dbkey;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtra() {
        return extra;
    }

    public String getIntPrice() {
        return intPrice;
    }

    public String getIs_contract() {
        return is_contract;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getType() {
        return type;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setAppIdKey(String appIdKey) {
        this.appIdKey = appIdKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDbkey(String dbkey) {
        this.dbkey = dbkey;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIntPrice(String intPrice) {
        this.intPrice = intPrice;
    }

    public void setIs_contract(String is_contract) {
        this.is_contract = is_contract;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with double-quoted keys and values placed between single quotes,
        // inserted without escaping. For example, type set to A with orderNo unset gives
        // {"type":'A', "orderNo":'null', ...}, so a null field prints as the word null inside
        // quotes.
        return "{" +
                "\"type\":'" + type + '\'' +
                ", \"orderNo\":'" + orderNo + '\'' +
                ", \"desc\":'" + desc + '\'' +
                ", \"intPrice\":'" + intPrice + '\'' +
                ", \"productName\":'" + productName + '\'' +
                ", \"channel\":'" + channel + '\'' +
                ", \"extra\":'" + extra + '\'' +
                ", \"productId\":'" + productId + '\'' +
                ", \"return_url\":'" + return_url + '\'' +
                ", \"is_contract\":'" + is_contract + '\'' +
                ", \"dbkey\":'" + dbkey + '\'' +
                ", \"usernick\":'" + usernick + '\'' +
                ", \"appIdKey\":'" + appIdKey + '\'' +
                '}';
    }
}
