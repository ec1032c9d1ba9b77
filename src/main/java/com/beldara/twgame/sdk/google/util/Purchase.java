/*
 * Turns the store's purchase JSON into fields. The raw JSON and the signature are kept exactly as
 * given. Every field is read with an opt method, so a missing key becomes "", 0 or false instead
 * of failing. Only input that does not parse as a JSON object throws. The getters return the
 * parsed values and never change them.
 */
package com.beldara.twgame.sdk.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the store's purchase JSON and its signature.
 */
public class Purchase {
    private String mItemType;
    private String mOrderId;
    private String mPackageName;
    private String mSku;
    private long mPurchaseTime;
    private int mPurchaseState;
    private String mDeveloperPayload;
    private String mToken;
    private String mOriginalJson;
    private String mSignature;
    private boolean mIsAutoRenewing;

    /**
     * Throws JSONException when the purchase data is not a JSON object.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // Kept unchanged and returned by getOriginalJson.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // The store's "productId" key is stored as the SKU.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        // Holds whatever payload was sent with the buy request, which GooglePayFragment sets to
        // the order serial.
        mDeveloperPayload = o.optString("developerPayload");
        // "token" wins when it is present. If not, "purchaseToken" is used, and if both are
        // missing the result is "". Example: {"purchaseToken":"abc"} gives "abc".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }
}
