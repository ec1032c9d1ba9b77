/*
 * Base for the settings-page launchers: tryStartActivity starts an Intent only when some activity
 * can resolve it, and showManualHint shows a short toast asking the user to open the page by hand.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 启动 Activity 工具类
 */
public class ActivityLauncher {
    public static final String UNABLE_AUTO_OPEN_MESSAGE = "無法自動開啟權限設定頁面，請手動設定";

    public static void onPrepare(Context context) {}

    protected static boolean canResolveIntent(Intent intent, Context context) {
        // Only activities matching MATCH_DEFAULT_ONLY are counted, the same category filter
        // startActivity applies to implicit intents; a null intent gives false.
        return intent != null && context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    protected static boolean tryStartActivity(Intent intent, Context context) {
        boolean launched = false;
        if (canResolveIntent(intent, context)) {
            // NEW_TASK lets a non-Activity context start the screen; setFlags replaces any flags
            // the caller had set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    protected static void showManualHint(Context context) {
        Toast.makeText(context, UNABLE_AUTO_OPEN_MESSAGE, Toast.LENGTH_SHORT).show();
    }
}
