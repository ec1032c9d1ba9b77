/*
 * Runs a started service that turns action intents into calls on a payment plugin reached through
 * a bound interface. onStartCommand binds to the plugin's bridge service through RePluginHelper
 * when no connection is in place. It then either dispatches the action at once or queues it in
 * pendingIntents until onServiceConnected supplies the interface, which replays the queue in
 * arrival order. Each dispatched action goes through the CallbackDispatcher instance together with
 * the connected interface, and callers register their callbacks with that same dispatcher through
 * registerCallback. A death recipient clears the interface and binds again if the plugin process
 * dies, and onDestroy unbinds when any bind call returned true.
 */
package com.beldara.twgame.sdk.connect;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.beldara.twgame.sdk.Me2GameOrderInfo;
import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.bridge.IPayPluginImpl;
import com.beldara.twgame.sdk.internal.CallbackDispatcher;
import com.beldara.twgame.sdk.internal.RePluginHelper;
import com.beldara.twgame.sdk.internal.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class HostBridgeServer extends Service {

    public static final String PLUGIN_PACKAGE = "com.beldara.twgame.sdk.payplugin";
    public static final String PLUGIN_BRIDGE_SERVICE = "com.beldara.twgame.sdk.bridge.PayPluginBridgeService";
    public static final String LEGACY_BRIDGE_SERVICE = "com.beldara.twgame.sdk.paypluginbridgeservice";
    public static final String STOP_SERVICE_ACTION = "STOP_SERVICE";
    public static final String BIND_SERVICE_ACTION = "BIND_SERVICE";
    public static final String LOGIN_ACTION = "ACTION_LOGIN";
    public static final String RELOGIN_ACTION = "ACTION_RELOGIN";
    public static final String CHANGE_ACCOUNT_ACTION = "ACTION_CHANGE_ACCOUNT";
    public static final String BIND_ACTION = "ACTION_BIND";
    public static final String PAY_ACTION = "ACTION_PAY";
    public static final String SHOW_PERSONAL_ACTION = "ACTION_SHOW_PERSONAL";
    public static final String PLUGIN_VERSION_ACTION = "ACTION_PLUGIN_VERSION";

    /**
     * Static, so setOrderInfo works without a service instance; pay() reads it only when the
     * action is dispatched, so an order set after a PAY_ACTION was queued but before the
     * connection arrived is the one sent.
     */
    private static Me2GameOrderInfo orderInfo;

    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy; while false, every
     * start tries a new bind.
     */
    private boolean bound = false;

    /**
     * Set by bindPayService and read only by onDestroy to decide whether to unbind.
     */
    private boolean bindRequested = false;

    private IPayPluginImpl payPlugin;

    /**
     * Holds started intents received while payPlugin is null, which onServiceConnected replays and
     * clears. Duplicates are kept, so two ACTION_PAY starts before connecting run pay twice.
     */
    private final List<Intent> pendingIntents = new ArrayList<Intent>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. Such a start, like one with
        // an empty action or STOP_SERVICE, only calls stopSelf(startId), which stops the service
        // only if no later start has arrived.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        } else if (STOP_SERVICE_ACTION.equals(action)) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // Binding is asynchronous, so while no plugin interface is connected the action waits
        // and runs once the connection arrives.
        if (!bound) {
            bindPayService();
        }
        if (payPlugin == null) {
            // BIND_SERVICE is queued like any other action; by replay time bound is true, so it
            // does nothing more.
            pendingIntents.add(intent);
        } else {
            dispatchAction(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Maps an action string to one plugin call; an unknown action falls through with no effect.
     */
    private void dispatchAction(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BIND_SERVICE_ACTION.equals(action)) {
            if (!bound) {
                bindPayService();
            }
        } else if (LOGIN_ACTION.equals(action)) {
            login();
        } else if (RELOGIN_ACTION.equals(action)) {
            reLogin();
        } else if (CHANGE_ACCOUNT_ACTION.equals(action)) {
            changeAccount();
        } else if (BIND_ACTION.equals(action)) {
            bindAccount();
        } else if (PAY_ACTION.equals(action)) {
            pay();
        } else if (SHOW_PERSONAL_ACTION.equals(action)) {
            showPersonal();
        } else if (PLUGIN_VERSION_ACTION.equals(action)) {
            pluginVersion();
        }
    }

    /**
     * Callbacks are kept by callbackType in the CallbackDispatcher instance for the context, and
     * cancelCallback removes them by the same key.
     */
    public static void registerCallback(Context context, int callbackType, ICallback callback) {
        CallbackDispatcher.getInstance(context).registerCallback(callbackType, callback);
    }

    public static void cancelCallback(Context context, int callbackType) {
        CallbackDispatcher.getInstance(context).unregisterCallback(callbackType);
    }

    /**
     * Connection callbacks arrive on the main thread, the same thread as onStartCommand, so
     * pendingIntents is read and written from one thread.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLogger.info("service connected");
            try {
                // If linkToDeath or asInterface throws, the exception is printed, but bound is
                // still set and the queue is replayed; any action that finds payPlugin null then
                // does nothing.
                service.linkToDeath(deathRecipient, 0);
                payPlugin = IPayPluginImpl.Stub.asInterface(service);
                CallbackDispatcher.getInstance(HostBridgeServer.this).registerPluginCallback(payPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bound = true;
            // dispatchAction never adds to pendingIntents, so the loop does not change the list it
            // iterates; clearing afterwards keeps a later connection from replaying the same
            // intents.
            for (Intent pending : pendingIntents) {
                dispatchAction(HostBridgeServer.this, pending);
            }
            pendingIntents.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLogger.info("service disconnected");
            bound = false;
            CallbackDispatcher.getInstance(HostBridgeServer.this).unregisterPluginCallback(payPlugin);
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (payPlugin != null) {
                // Unlinks and clears payPlugin before rebinding, so actions started during the
                // rebind are queued rather than sent to the dead interface.
                payPlugin.asBinder().unlinkToDeath(deathRecipient, 0);
                payPlugin = null;

                // the plugin process died, bind to it again
                bindPayService();
            }
        }
    };

    /**
     * Each action is silently ignored while no plugin interface is connected; onStartCommand keeps
     * a started action until the connection arrives.
     */
    public void login() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).login(payPlugin);
        }
    }

    public void reLogin() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).reLogin(payPlugin);
        }
    }

    public void changeAccount() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).changeAccount(payPlugin);
        }
    }

    public void bindAccount() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).bind(payPlugin);
        }
    }

    public void pay() {
        if (payPlugin != null) {
            // Sends the static orderInfo from setOrderInfo, which is null if nothing was set.
            CallbackDispatcher.getInstance(this).pay(orderInfo, payPlugin);
        }
    }

    public void showPersonal() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).showPersonal(payPlugin);
        }
    }

    public void pluginVersion() {
        if (payPlugin != null) {
            CallbackDispatcher.getInstance(this).queryPluginVersion(payPlugin);
        }
    }

    public static void setOrderInfo(Me2GameOrderInfo paramsInfo) {
        orderInfo = paramsInfo;
    }

    private void bindPayService() {
        // The |= keeps bindRequested true once any call returned true, even if a later rebind
        // returns false.
        bindRequested |= RePluginHelper.bindPluginService(getApplicationContext(), PLUGIN_BRIDGE_SERVICE, serviceConnection);
    }

    @Override
    public void onDestroy() {
        // Unbinds whenever a bind was made, also when no connection was reported yet or the plugin
        // disconnected, since the bind stays in place until it is unbound.
        super.onDestroy();
        if (bindRequested) {
            RePluginHelper.unbindPluginService(getApplicationContext(), PLUGIN_BRIDGE_SERVICE, serviceConnection);
            bound = false;
        }
    }
}
