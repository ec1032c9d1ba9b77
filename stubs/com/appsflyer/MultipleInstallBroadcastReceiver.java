/*
 * Stand-in for AppsFlyer's install referrer receiver: hands the referrer of an install broadcast
 * to AppsFlyerLib.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppsFlyerLib.getInstance().onInstallReferrer(intent.getStringExtra("referrer"));
    }
}
