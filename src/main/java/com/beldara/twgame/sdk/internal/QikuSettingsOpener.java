/*
 * Sends an explicit intent to an overlay-settings activity inside the system settings package. If
 * tryStartActivity returns false, it falls back to showManualHint.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the overlay settings of the 360 (QIKU) ROM.
 */
public class QikuSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
                "com.android.settings.Settings$OverlaySettingsActivity");
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
