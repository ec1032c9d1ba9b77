/*
 * Hosts the Google payment flow inside a GooglePayFragment and returns the purchase to the caller
 * as an activity result. onCreate applies the configured orientation, sets the layout and hands
 * the launching intent's extras to the fragment as its arguments. setPayResult packs the result
 * description and, for code 0 with a purchase, each purchase field as a separate extra before
 * finishing. Back presses are ignored while the fragment reports isPaying, and activity results
 * are forwarded to the fragment.
 */
package com.beldara.twgame.sdk.google;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.beldara.twgame.sdk.R;
import com.beldara.twgame.sdk.google.util.Purchase;
import com.beldara.twgame.sdk.internal.SdkState;

public class GooglePayActivity extends FragmentActivity {

    /**
     * Created once and reused, so a later showPayFragment call updates the arguments of the same
     * instance and shows it.
     */
    private GooglePayFragment payFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        final int orientation = SdkState.getInstance().getSetting().getOrientation();
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_activity_google_pay);
        showPayFragment(getIntent().getExtras());
    }

    public void showPayFragment(Bundle data) {
        if (payFragment == null) {
            payFragment = new GooglePayFragment();
        }
        payFragment.setArguments(data);
        showFragment(payFragment, GooglePayFragment.TAG);
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet added goes into fl_google_pay; one already added is only shown.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_google_pay, fragment, tag);
        }
        else {
            transaction.show(fragment);
        }
        // Each show adds a back stack entry, and onBackPressed counts these entries to choose
        // between popping and ending the payment.
        transaction.addToBackStack(tag);
        // Allows the commit even after the activity state was saved, at the cost of losing it if
        // the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    protected void setPayResult(int code, String desc, Purchase purchase) {
        Intent intent = new Intent();
        intent.putExtra("resultDesc", desc);
        // Purchase fields are attached only for code 0 with a non-null purchase; every other case
        // carries only resultDesc.
        if (code == 0) {
            if (purchase != null) {
                intent.putExtra("mItemType", purchase.getItemType());
                intent.putExtra("mOrderId", purchase.getOrderId());
                intent.putExtra("mPackageName", purchase.getPackageName());
                intent.putExtra("mSku", purchase.getSku());
                intent.putExtra("mPurchaseTime", purchase.getPurchaseTime());
                intent.putExtra("mPurchaseState", purchase.getPurchaseState());
                intent.putExtra("mDeveloperPayload", purchase.getDeveloperPayload());
                intent.putExtra("mToken", purchase.getToken());
                intent.putExtra("mOriginalJson", purchase.getOriginalJson());
                intent.putExtra("mSignature", purchase.getSignature());
                intent.putExtra("mIsAutoRenewing", purchase.isAutoRenewing());
            }
        }
        setResult(code, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the fragment is paying, back does nothing.
        if (!payFragment.isPaying) {
            // With one entry only the pay fragment is left, so back ends the activity with
            // Integer.MIN_VALUE as the result code and a fixed description; with more, the top
            // entry is popped.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            }
            else {
                setPayResult(Integer.MIN_VALUE, "\u4ea4\u6613\u4e2d\u65b7", null);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and consumed, so the isPaying guard covers
        // the hardware key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payFragment != null) {
            // Results reach the fragment directly, before the superclass dispatch.
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
