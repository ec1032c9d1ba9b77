/*
 * Stand-in for the host platform's tools: the device's Android id.
 */
package com.zenvovo.platform.android.game.proxy.util;

import android.content.Context;
import android.provider.Settings;

public class ZenvovoTools {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
