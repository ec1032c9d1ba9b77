/*
 * Exercises the Google Play purchase activity against PlayStoreBillingService, which Robolectric
 * hands back when the SDK binds the billing intent. Each test sets only the SDK settings and
 * launches GooglePayActivity with a product id and an order serial. It idles the main looper so
 * that the bind and billing calls run, feeds the purchase screen's result back, and checks the
 * activity's result code and extras. The store sells nothing until setSelling(true) is called.
 */
package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.beldara.twgame.sdk.google.GooglePayActivity;
import com.beldara.twgame.sdk.google.GooglePayFragment;
import com.beldara.twgame.sdk.internal.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayStoreBillingService store;

    @Before
    public void setUp() throws Exception {
        // Resets to a fresh process state without a TestHost: no API server runs, and the settings
        // are set directly instead of through init.
        TestHost.resetProcess();
        SdkState.getInstance().setSetting(TestHost.setting("game-1"));
        store = new PlayStoreBillingService(app);
        // Robolectric returns store only for a bind intent that matches this action and package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    private static ActivityController<GooglePayActivity> start() {
        // The activity gets the product to buy and the order serial, and the serial comes back as
        // mDeveloperPayload.
        Intent intent = new Intent().putExtra("productId", "gem_100").putExtra("orderSerial", "order-7");
        return Robolectric.buildActivity(GooglePayActivity.class, intent).setup();
    }

    private static GooglePayActivity pay() {
        return start().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeThatDoesNotSellEndsWithNonZeroCode() {
        GooglePayActivity activity = pay();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GooglePayFragment.TAG));
        // Idling lets the billing connection and its checks run. With selling off, the activity
        // finishes with RESULT_BILLING_UNAVAILABLE.
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(PlayStoreBillingService.RESULT_BILLING_UNAVAILABLE, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidPurchaseIsConsumedAndReturnedWhileBackIsIgnored() throws Exception {
        store.setSelling(true);
        GooglePayActivity activity = pay();
        idle();
        // The purchase screen is opened through an intent-sender request, and its request code is
        // needed to route the result back to the activity.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent purchaseScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayStoreBillingService.ACTION_PURCHASE, purchaseScreen.getAction());

        // While the purchase screen is pending, back does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // completePurchase builds the result data for this purchase screen. On that data the
        // activity finishes with code 0 and the purchase fields as extras.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
                store.completePurchase(purchaseScreen));
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("gem_100", result.getStringExtra("mSku"));
        assertEquals("order-7", result.getStringExtra("mDeveloperPayload"));
        assertTrue(result.getStringExtra("mOrderId").startsWith("GPA."));
        assertNotEquals("", result.getStringExtra("mToken"));
        assertEquals(app.getPackageName(), result.getStringExtra("mPackageName"));
        assertEquals("inapp", result.getStringExtra("mItemType"));
        assertNotNull(result.getStringExtra("mSignature"));
        // consumed: the store no longer owns it
        assertEquals(PlayStoreBillingService.RESULT_ITEM_NOT_OWNED,
                store.consumePurchase(3, app.getPackageName(), result.getStringExtra("mToken")));
    }

    @Test
    public void cancelOrBadPurchaseDataEndsWithCodeAndDescription() {
        store.setSelling(true);
        Intent badData = new Intent().putExtra("INAPP_PURCHASE_DATA", "not json");
        // Two failure cases: a cancel with no data, and an OK result whose purchase data is not
        // JSON.
        Object[][] cases = {{Activity.RESULT_CANCELED, null}, {Activity.RESULT_OK, badData}};
        for (Object[] c : cases) {
            ActivityController<GooglePayActivity> controller = start();
            idle();
            GooglePayActivity activity = controller.get();
            int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
            shadowOf(activity).callOnActivityResult(requestCode, (Integer) c[0], (Intent) c[1]);
            assertTrue(activity.isFinishing());
            assertNotEquals(0, shadowOf(activity).getResultCode());
            assertNotEquals("", shadowOf(activity).getResultIntent().getStringExtra("resultDesc"));
            // Destroying the activity must unbind from the store, so the count of unbound
            // connections grows by exactly one in each case.
            int unbound = shadowOf(app).getUnboundServiceConnections().size();
            controller.destroy();
            assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        }
    }

    @Test
    public void backAtRootEndsWithMinValue() {
        // Back is pressed before the looper is idled, so no purchase screen is pending, and the
        // activity finishes with Integer.MIN_VALUE.
        GooglePayActivity activity = pay();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Integer.MIN_VALUE, shadowOf(activity).getResultCode());
    }
}
