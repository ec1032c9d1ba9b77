package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * From API 23 on: opens this app's details page, where MIUI and EMUI keep the overlay switch.
 */
public class ModernOverlaySettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page takes a package URI, for example "package:com.example.game". If no
        // activity handles it, the manual hint shows.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
