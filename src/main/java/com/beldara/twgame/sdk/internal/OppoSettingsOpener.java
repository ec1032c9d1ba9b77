/*
 * Sends an explicit intent to a vendor floating-window list and passes this app's package under
 * "packageName". If tryStartActivity returns false, it falls back to showManualHint.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the floating window page of OPPO's security center.
 */
public class OppoSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
