/*
 * Holds one order's fields: strings, an int payment type and a boolean flag. fromJson reads them
 * from JSON text, and toOrderInfo copies them into the public Me2GameOrderInfo. SdkController's
 * pay callback runs the two in that order on the data string it gets back through
 * HostBridgeServer. When fromJson returns null, the pay callback reports error -5001 to its
 * caller.
 */
package com.beldara.twgame.sdk.internal;

import android.text.TextUtils;

import com.beldara.twgame.sdk.Me2GameOrderInfo;
import com.beldara.twgame.sdk.bridge.PaymentType;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderData {
    private String orderSerial;
    private String productId;
    private String productName;
    private String productPrice;
    private String currencyType;
    private String extInfo;
    /**
     * Defaults to PaymentType.ALL_CHANNEL, the same value fromJson falls back to when the
     * PaymentType key is absent.
     */
    private int paymentType = PaymentType.ALL_CHANNEL;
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

    /**
     * Returns null for a null or empty string and for text that does not parse as a JSON object;
     * the raw text is logged before parsing. The opt getters do not throw on missing keys, so a
     * missing string field becomes an empty string rather than null. For example, parsing "{}"
     * gives every string field as "", paymentType ALL_CHANNEL and isExamineUrl false.
     */
    public static OrderData fromJson(String data) {
        OrderData orderData = null;
        if (!TextUtils.isEmpty(data)) {
            SdkLogger.info(data);
            try {
                orderData = new OrderData();
                JSONObject jsonObject = new JSONObject(data);
                orderData.setOrderSerial(jsonObject.optString("OrderSerial"));
                orderData.setProductId(jsonObject.optString("ProductId"));
                orderData.setProductName(jsonObject.optString("ProductName"));
                orderData.setProductPrice(jsonObject.optString("ProductPrice"));
                orderData.setCurrencyType(jsonObject.optString("CurrencyType"));
                orderData.setExtInfo(jsonObject.optString("ExtInfo"));
                orderData.setPaymentType(jsonObject.optInt("PaymentType", PaymentType.ALL_CHANNEL));
                orderData.setExamineUrl(jsonObject.optBoolean("IsExamineUrl", false));
            } catch (JSONException e) {
                e.printStackTrace();
                // The partly filled object is dropped, so callers get either null or an order read
                // from valid JSON.
                orderData = null;
            }
        }
        return orderData;
    }

    /**
     * Reads every field from the argument rather than from this instance; the shown caller passes
     * the same object, as in orderData.toOrderInfo(orderData). Each field is copied as is, with no
     * conversion or checks.
     */
    public Me2GameOrderInfo toOrderInfo(OrderData orderData) {
        Me2GameOrderInfo orderInfo = new Me2GameOrderInfo();
        orderInfo.setOrderSerial(orderData.getOrderSerial());
        orderInfo.setProductId(orderData.getProductId());
        orderInfo.setProductName(orderData.getProductName());
        orderInfo.setProductPrice(orderData.getProductPrice());
        orderInfo.setCurrencyType(orderData.getCurrencyType());
        orderInfo.setExtInfo(orderData.getExtInfo());
        orderInfo.setPaymentType(orderData.getPaymentType());
        orderInfo.setExamineUrl(orderData.isExamineUrl());
        return orderInfo;
    }
}
