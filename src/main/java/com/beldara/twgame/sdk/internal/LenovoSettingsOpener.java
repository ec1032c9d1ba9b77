package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission manager of Lenovo and LeTV ROMs for this app.
 */
public class LenovoSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        // Names this app so the manager opens on its entry. If the manager cannot be started, the
        // manual hint shows.
        intent.putExtra("packageName", context.getPackageName());
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
