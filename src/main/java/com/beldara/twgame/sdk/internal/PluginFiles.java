/*
 * Names the plugin's APK files and returns the "plugin" directory for them under the app's private
 * files directory, creating it when absent.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class PluginFiles {

    public static final String PLUGIN_NAME = "PayPlugin";

    public static final String APK_NAME = "PayPlugin.apk";

    public static final String TEMP_APK_NAME = "PayPlugin_temp.apk";


    public static String getApkFileName(int versionCode){
        // For example, version 12 gives "PayPlugin_12.apk".
        return String.format(Locale.getDefault(), "PayPlugin_%1$d.apk", versionCode);
    }


    private static File getBaseDir(Context context){
        return context.getFilesDir();
    }

    public static File getPluginDir(Context context) {
        // The directory is created on first use, so callers can write into it right away.
        File dir = new File(getBaseDir(context), "plugin");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
