/*
 * Sends an explicit intent with the Smartisan permission action to the SwitchedPermissions
 * activity of com.smartisanos.security, with this app's package name as an extra. It calls
 * showManualHint when tryStartActivity returns false.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens Smartisan's permission manager for this app.
 */
public class SmartisanSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS");
        // Setting the class name pins the intent to that one activity instead of letting the
        // system resolve the action alone.
        intent.setClassName("com.smartisanos.security",
                "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("packageName", context.getPackageName());
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
