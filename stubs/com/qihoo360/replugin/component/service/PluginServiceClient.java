/*
 * Stand-in for RePlugin's client of plugin services: creates the service class that the intent
 * names inside an installed plugin, one instance per class as Android keeps it, and reports a
 * new connection on the main thread; a connection that is already bound is not reported again.
 */
package com.qihoo360.replugin.component.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Map;

public class PluginServiceClient {

    private static final Map<String, Service> services = new HashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static final Map<ServiceConnection, String> connections = new HashMap<>();

    public static synchronized boolean bindService(Context context, final Intent intent,
                                                   final ServiceConnection connection, int flags) {
        final ComponentName component = intent.getComponent();
        if (component == null || !RePlugin.isPluginInstalled(component.getPackageName())) {
            return false;
        }
        String className = component.getClassName();
        if (!services.containsKey(className)) {
            try {
                Service service = (Service) Class.forName(className).newInstance();
                service.onCreate();
                services.put(className, service);
                binders.put(className, service.onBind(intent));
            } catch (Exception e) {
                return false;
            }
        }
        if (className.equals(connections.put(connection, className))) {
            return true;
        }
        final IBinder binder = binders.get(className);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.onServiceConnected(component, binder);
            }
        });
        return true;
    }

    /**
     * The service is destroyed when its last connection is unbound.
     */
    public static synchronized boolean unbindService(Context context, ServiceConnection connection) {
        String className = connections.remove(connection);
        if (className == null) {
            return false;
        }
        if (!connections.containsValue(className)) {
            binders.remove(className);
            services.remove(className).onDestroy();
        }
        return true;
    }
}
