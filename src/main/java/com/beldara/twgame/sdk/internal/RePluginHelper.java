/*
 * Resolves a pay plugin service from the plugin name and a class name through
 * RePlugin.createIntent. It then binds through PluginServiceClient with BIND_AUTO_CREATE, so the
 * service starts if it is not running.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

/**
 * Binds services of the pay plugin through RePlugin.
 */
public class RePluginHelper {

    public static boolean bindPluginService(Context context, String serviceClass, ServiceConnection connection) {
        Intent intent = RePlugin.createIntent(PluginFiles.PLUGIN_NAME, serviceClass);
        // Returns the bind result from PluginServiceClient, so a false means the connection will
        // not be called back.
        return PluginServiceClient.bindService(context, intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindPluginService(Context context, String serviceClass, ServiceConnection connection) {
        // Finds the binding by the connection object, so callers must pass the same instance they
        // gave bindPluginService.
        PluginServiceClient.unbindService(context, connection);
    }
}
