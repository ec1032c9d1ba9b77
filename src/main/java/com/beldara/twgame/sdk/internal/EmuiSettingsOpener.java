/*
 * Sends an explicit intent to an overlay-monitor activity in a vendor system-manager package. If
 * tryStartActivity returns false, it falls back to showManualHint.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the floating window manager of EMUI's phone manager.
 */
public class EmuiSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
