/*
 * Carries one purchase from the game through ChannelApi.pay to the channel. The middleware fills
 * in only velvonexOrderId; the game sets every other field.
 */
package com.velvonex.base.bean;

/**
 * An order of the game. money is in cents.
 */
public class Order {
    private int money;
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * Stays 0 until set, and no check here rejects zero or negative counts.
     */
    private int productCount;
    private String productDescription;
    private String notifyUrl;
    private String payExtraData;
    /**
     * Set by ChannelApi.pay just before the order reaches the project; OrderAction uses it as its
     * map key.
     */
    private String velvonexOrderId;

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    @Override
    public String toString() {
        // Prints every field, with unset strings shown as null; ChannelApi.pay and OrderAction log
        // this text.
        return "Order{" + "money=" + money + ", " + "cpOrderId=" + cpOrderId + ", " + "productId=" + productId + ", " + "productName=" + productName + ", " + "productCount=" + productCount + ", " + "productDescription=" + productDescription + ", " + "notifyUrl=" + notifyUrl + ", " + "payExtraData=" + payExtraData + ", " + "velvonexOrderId=" + velvonexOrderId + "}";
    }
}
