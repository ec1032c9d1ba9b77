/*
 * Stand-in for the RePlugin plugin framework (a host program): installs a plugin file and answers
 * whether a plugin is installed. A plugin's name is its file name up to the first '_' or '.',
 * as in "PayPlugin_4.apk".
 */
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    private static final Map<String, File> installed = new HashMap<>();

    /**
     * Returns null when the file is missing or empty.
     */
    public static synchronized PluginInfo install(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        String name = file.getName().split("[_.]")[0];
        installed.put(name, file);
        return new PluginInfo(name, path);
    }

    /**
     * Installed means installed in this process and its file still exists.
     */
    public static synchronized boolean isPluginInstalled(String pluginName) {
        File file = installed.get(pluginName);
        return file != null && file.isFile();
    }

    public static Intent createIntent(String pluginName, String className) {
        return new Intent().setComponent(new ComponentName(pluginName, className));
    }
}
