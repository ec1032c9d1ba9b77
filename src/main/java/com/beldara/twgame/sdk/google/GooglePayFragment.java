/*
 * Runs a single purchase on top of the bound billing service. onCreate binds the service, and the
 * connection callback starts buy. buy launches the store's buy screen through the host activity.
 * The host forwards the result to onActivityResult, which consumes the purchase. Every outcome,
 * success or failure, goes through setPayResult to the host. isPaying is true only while the store
 * screen is open. serviceBound decides whether onDestroy unbinds.
 */
package com.beldara.twgame.sdk.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.android.vending.billing.IInAppBillingService;
import com.beldara.twgame.sdk.google.util.Purchase;
import com.beldara.twgame.sdk.internal.SdkLogger;

import org.json.JSONException;

/**
 * Buys the product named in its arguments through the Play Store's in-app billing service
 * (version 3), with the order serial as developer payload, consumes the purchase and hands it to
 * GooglePayActivity.
 */
public class GooglePayFragment extends Fragment {

    public static final String TAG = "GooglePayFragment";

    /**
     * Every billing call in this class passes this API version.
     */
    private static final int BILLING_API_VERSION = 3;
    private static final int REQUEST_CODE_BUY = 10001;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Set just before the buy screen launches. Cleared when its result arrives or when launching
     * fails.
     */
    public boolean isPaying = false;

    private IInAppBillingService billingService;
    /**
     * True only after bindService succeeds, so onDestroy never unbinds a connection that was never
     * made.
     */
    private boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // bindService returns false when no service matches this intent for the package. In that
        // case a failure is reported at once and buy never runs.
        serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!serviceBound) {
            setPayResult(-1001, "Google Play \u670d\u52d9\u4e0d\u53ef\u7528", null);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            // Buying starts as soon as the service connects, so creating the fragment is enough to
            // begin a purchase.
            buy();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once this is null, later billing calls throw. The catch blocks in buy and
            // onActivityResult report those as code -1002.
            billingService = null;
        }
    };

    private void buy() {
        // Missing arguments give an empty Bundle, so productId and orderSerial are read as null
        // instead of throwing here.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        String productId = arguments.getString("productId");
        String orderSerial = arguments.getString("orderSerial");
        String packageName = getActivity().getPackageName();
        try {
            // Any nonzero answer is passed to the game unchanged as the result code.
            int response = billingService.isBillingSupported(BILLING_API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != 0) {
                setPayResult(response, "\u4e0d\u652f\u63f4 Google Play \u5167\u8cfc", null);
                return;
            }
            // orderSerial goes in as the developer payload, so Purchase.getDeveloperPayload
            // returns it later.
            Bundle buyIntentBundle = billingService.getBuyIntent(BILLING_API_VERSION, packageName,
                    productId, ITEM_TYPE_INAPP, orderSerial);
            // Bundle.getInt returns 0 when the key is missing, so a bundle with no RESPONSE_CODE
            // counts as success.
            response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                setPayResult(response, "\u7121\u6cd5\u8cfc\u8cb7\u6b64\u5546\u54c1", null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            isPaying = true;
            // The request code is sent with the launch, and onActivityResult drops any result that
            // does not carry it.
            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                    REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            SdkLogger.error(TAG, "buy failed: " + e);
            isPaying = false;
            setPayResult(-1002, "\u4ea4\u6613\u5931\u6557", null);
        }
    }

    /**
     * Forwarded by GooglePayActivity. A purchase is consumed before it is reported, so the product
     * can be bought again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BUY) {
            return;
        }
        isPaying = false;
        // With no data the response is -1002. With data but no RESPONSE_CODE extra it is 0.
        int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
        // Cancel is checked first, so it is reported as -1005 whatever the response code says.
        if (resultCode == Activity.RESULT_CANCELED) {
            setPayResult(-1005, "\u4ea4\u6613\u53d6\u6d88", null);
        } else if (resultCode != Activity.RESULT_OK || response != 0) {
            // Example: RESULT_OK with response 7 reports 7. Any result code other than OK or
            // CANCELED with response 0 reports -1006.
            setPayResult(response != 0 ? response : -1006, "\u4ea4\u6613\u5931\u6557", null);
        } else {
            try {
                // Purchase data that is not a JSON object throws JSONException and is reported
                // with code -1002.
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP,
                        data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                // The token comes from Purchase, which falls back to "purchaseToken" when "token"
                // is missing.
                response = billingService.consumePurchase(BILLING_API_VERSION,
                        getActivity().getPackageName(), purchase.getToken());
                if (response == 0) {
                    setPayResult(0, "", purchase);
                } else {
                    setPayResult(response, "\u4ea4\u6613\u5931\u6557", null);
                }
            } catch (JSONException e) {
                setPayResult(-1002, "\u4ea4\u6613\u8cc7\u6599\u6709\u8aa4", null);
            } catch (Exception e) {
                setPayResult(-1002, "\u4ea4\u6613\u5931\u6557", null);
            }
        }
    }

    /**
     * Results are dropped when the fragment is detached or its host is not a GooglePayActivity.
     */
    private void setPayResult(int code, String desc, Purchase purchase) {
        Activity activity = getActivity();
        if (activity instanceof GooglePayActivity) {
            ((GooglePayActivity) activity).setPayResult(code, desc, purchase);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            // Unbinds with the same connection object that onCreate bound.
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
