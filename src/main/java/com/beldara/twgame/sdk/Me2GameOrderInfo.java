/*
 * Holds the order a game passes to pay, and the order handed back to the pay callback. Every field
 * is a plain value with no checks in its setters, so the caller must fill orderSerial, productId,
 * productName, productPrice and currencyType. extInfo is optional. paymentType starts as
 * PaymentType.ALL_CHANNEL and isExamineUrl starts as false.
 */
package com.beldara.twgame.sdk;

import com.beldara.twgame.sdk.bridge.PaymentType;

/**
 * An order the game pays for, and the paid order handed back to it.
 */
public class Me2GameOrderInfo {
    private String orderSerial;
    private String productId;
    private String productName;
    /**
     * The price is kept as text, for example "0.99", and is never parsed here.
     */
    private String productPrice;
    private String currencyType;
    private String extInfo;
    /**
     * Defaults to PaymentType.ALL_CHANNEL, which is 0, when the game does not set it.
     */
    private int paymentType = PaymentType.ALL_CHANNEL;
    /**
     * Stays false unless setExamineUrl is called.
     */
    private boolean isExamineUrl = false;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isExamineUrl() {
        return isExamineUrl;
    }

    public void setExamineUrl(boolean examineUrl) {
        isExamineUrl = examineUrl;
    }
}
