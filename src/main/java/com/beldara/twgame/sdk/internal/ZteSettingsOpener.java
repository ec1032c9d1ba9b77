/*
 * Starts ZTE's permission scanner, named only by an action string, for this app's package. It
 * calls showManualHint when tryStartActivity returns false.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens ZTE's permission manager for this app.
 */
public class ZteSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        // No component is set, so any activity that declares this action can handle it.
        Intent intent = new Intent("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
        intent.putExtra("packageName", context.getPackageName());
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
