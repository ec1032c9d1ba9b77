package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the floating window page of vivo's i Manager for this app.
 */
public class VivoSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager");
        // The key is all lowercase, unlike the Smartisan and ZTE openers. Keep the spelling as it
        // is.
        intent.putExtra("packagename", context.getPackageName());
        // If the activity cannot be started, the user gets a hint to open the page by hand.
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
