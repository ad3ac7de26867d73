/*
 * Plain holder for an order's app id, customer order id, description, extra data, price and
 * product name, read and written through getters and setters.
 */
package com.brivetor.bean;

public class XiaoMiOrderBean {
    // Xiaomi app id
    public Long appId = 0L;
    public String custOrderId;
    public String extra;
    public String orderDesc;
    /**
     * Boxed with no initializer, so price stays null until setPrice runs, while appId starts at
     * 0L.
     */
    public Long price;
    public String productName;

    public Long getAppId() {
        return appId;
    }

    public String getCustOrderId() {
        return custOrderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public Long getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCustOrderId(String custOrderId) {
        this.custOrderId = custOrderId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


}
