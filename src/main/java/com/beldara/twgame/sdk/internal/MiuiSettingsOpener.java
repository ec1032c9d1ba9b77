/*
 * Opens the permission-editor action on an explicit vendor component and passes this app's package
 * as "extra_pkgname" so the editor opens on this app. If that fails, it shows the manual hint.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Opens MIUI's permission editor for this app.
 */
public class MiuiSettingsOpener extends ActivityLauncher {

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (!tryStartActivity(intent, context)) {
            showManualHint(context);
        }
    }
}
