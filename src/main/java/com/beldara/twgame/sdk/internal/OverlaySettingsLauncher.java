/*
 * Opens the system screen for managing this app's overlay permission, reading the action constant
 * by reflection; if the field is missing or any step throws, the manual-setup toast is shown
 * instead.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Field;

public class OverlaySettingsLauncher extends ActivityLauncher{
    private static final String TAG = OverlaySettingsLauncher.class.getSimpleName();

    public static void openOverlaySettings(Context context) {
        try {
            // this field was not exposed until API level 23 (Build.VERSION_CODES.M).
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            // The package: URI points the screen at this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            tryStartActivity(intent, context);
        } catch (Exception e) {
            showManualHint(context);
        }
    }
}
