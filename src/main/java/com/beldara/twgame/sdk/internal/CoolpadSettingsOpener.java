/*
 * Sends an explicit intent to a security-center activity in another package. If tryStartActivity
 * returns false, it shows the manual hint instead. No package extra is sent.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens Coolpad's security center.
 */
public class CoolpadSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.yulong.android.seccenter",
                "com.yulong.android.seccenter.dataprotection.ui.AppListActivity");
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
