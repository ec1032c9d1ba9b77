/*
 * Stand-in for the Play Store's in-app billing service (version 3), a billing service. It answers
 * unpaid (BILLING_UNAVAILABLE) unless setSelling(true) was called, which only a test does. When
 * selling, the buy intent opens the store's purchase screen, and completePurchase gives the result
 * that screen returns; a completed purchase is owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Set<String> ownedTokens = new HashSet<>();
    private volatile boolean selling = false;
    private int nextRequestCode = 0;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public void setSelling(boolean selling) {
        this.selling = selling;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only the "inapp" type is accepted here, unlike Google Play, which also answers OK for
        // "subs" where subscriptions are supported.
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = new Bundle();
        if (!selling) {
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }
        try {
            String purchaseData = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            Intent purchaseScreen = new Intent(ACTION_PURCHASE);
            purchaseScreen.setPackage("com.android.vending");
            purchaseScreen.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, nextRequestCode++,
                    purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        } catch (JSONException e) {
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        }
        return bundle;
    }

    /**
     * What the purchase screen returns when the user pays: the purchase data and its signature.
     */
    public synchronized Intent completePurchase(Intent purchaseScreen) throws JSONException {
        String purchaseData = purchaseScreen.getStringExtra("INAPP_PURCHASE_DATA");
        ownedTokens.add(new JSONObject(purchaseData).getString("purchaseToken"));
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", purchaseData);
        result.putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String sign(String data) {
        try {
            // The "signature" here is only a Base64 SHA-256 digest of the purchase data. Google
            // Play instead signs purchase data with an RSA private key tied to the app.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
