/*
 * Routes SDK operations from the game to a payment plugin and routes the plugin's results back to
 * the game. Each operation method reads the current setting, plus the logged-in user where needed,
 * from SdkState and passes those values to an IPayPluginImpl, printing any exception. Results come
 * back through the single pluginCallback stub, which must first be handed to the plugin with
 * registerPluginCallback. That stub looks up the game's ICallback in the callbacks map by a fixed
 * integer type, so the game registers its callbacks there with registerCallback.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.os.RemoteException;

import com.beldara.twgame.sdk.Me2GameOrderInfo;
import com.beldara.twgame.sdk.Me2GameSDKSetting;
import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.bridge.IPayPluginCallback;
import com.beldara.twgame.sdk.bridge.IPayPluginImpl;

import java.util.HashMap;

public class CallbackDispatcher {

    private volatile static CallbackDispatcher instance;

    /**
     * The context from the first call builds the instance; every later call returns that instance
     * and ignores its argument.
     */
    public static CallbackDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    /**
     * Game callbacks keyed by type, as read by pluginCallback: 1 login, 2 bind, 3 change account,
     * 4 pay, 5 personal center, 6 plugin version.
     */
    private HashMap<Integer, ICallback> callbacks;
    private CallbackDispatcher(Context context) {
        this.context = context;
        this.callbacks = new HashMap<Integer, ICallback>();
    }

    public void registerCallback(int callbackType, ICallback callback) {
        // Registering again under the same type replaces the earlier callback; only one callback
        // per type is kept.
        callbacks.put(callbackType, callback);
    }

    public void unregisterCallback(int callbackType) {
        // Removing a type that was never registered does nothing.
        if (callbacks.containsKey(callbackType)) {
            callbacks.remove(callbackType);
        }
    }


    /**
     * -----------------------------------
     *            Plug-in Caller
     * -----------------------------------
     */
    public void registerPluginCallback(IPayPluginImpl payPlugin) {
        // A null plugin is ignored, and a RemoteException from the binder call is printed rather
        // than rethrown.
        if (payPlugin != null) {
            try {
                // Every plugin passed here receives the same pluginCallback stub, so all of them
                // report into the one callbacks map.
                payPlugin.registerCallback(pluginCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public void unregisterPluginCallback(IPayPluginImpl payPlugin) {
        if(payPlugin != null) {
            try {
                payPlugin.unregisterCallback(pluginCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void login(IPayPluginImpl payPlugin){
        if(payPlugin != null) {
            try {
                // The setting is read at call time, so a change made in SdkState takes effect on
                // the next call.
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                payPlugin.login(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public  void reLogin(IPayPluginImpl payPlugin){
        if(payPlugin != null) {
            try {
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                // If getUser returns null, the first user getter throws a NullPointerException,
                // which the broad catch below prints instead of propagating.
                LoginInfo user = SdkState.getInstance().getUser();
                payPlugin.reLogin(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation(),
                        user.getUid(),
                        user.getAccount(),
                        user.getAuthToken(),
                        user.isLoggedIn(),
                        user.getPartnerTypeId());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void changeAccount(IPayPluginImpl payPlugin) {
        if(payPlugin != null) {
            try {
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                LoginInfo user = SdkState.getInstance().getUser();
                // Only the auth token from the user is sent here, next to the three setting values
                // every operation passes.
                payPlugin.changeAccount(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation(),
                        user.getAuthToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bind(IPayPluginImpl payPlugin) {
        if(payPlugin != null) {
            try {
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                LoginInfo user = SdkState.getInstance().getUser();
                payPlugin.bind(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation(),
                        user.getAuthToken(),
                        user.getLoginButton());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pay(Me2GameOrderInfo order, IPayPluginImpl payPlugin){
        if(payPlugin != null) {
            try {
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                // The order's fields are passed one by one in the argument order the plugin
                // interface declares. A null order throws here and is reported through the pay
                // callback below.
                payPlugin.pay(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation(),
                        order.getOrderSerial(),
                        order.getProductId(),
                        order.getProductName(),
                        order.getProductPrice(),
                        order.getCurrencyType(),
                        order.getExtInfo(),
                        order.getPaymentType(),
                        order.isExamineUrl());
            } catch (Exception e){
                e.printStackTrace();
                // the pay callback still gets an answer, so the game does not wait for one
                ICallback callback = callbacks.get(4);
                if (callback != null) {
                    callback.onCallback(-1, e.getMessage(), null);
                }
            }
        }
    }

    public void showPersonal(IPayPluginImpl payPlugin) {
        if(payPlugin != null) {
            try {
                Me2GameSDKSetting setting = SdkState.getInstance().getSetting();
                LoginInfo user = SdkState.getInstance().getUser();
                // This call forwards more user fields than any other operation, including the
                // account, ids, partner type and logged-in flag.
                payPlugin.showPersonal(
                        setting.getGameId(),
                        setting.getCompany(),
                        setting.getOrientation(),
                        user.getAccount(),
                        user.getGid(),
                        user.getAuthToken(),
                        user.getLoginButton(),
                        user.getMid(),
                        user.getPartnerTypeId(),
                        user.getPartnerTypeName(),
                        user.getUid(),
                        user.isLoggedIn());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void queryPluginVersion(IPayPluginImpl payPlugin) {
        if(payPlugin != null) {
            try {
                // Any value the call returns is dropped here; the game's type-6 callback is
                // reached only through onPluginVersionCallback.
                payPlugin.getPluginVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Forwards plugin results to the callback registered under the matching type (1..6)
    private IPayPluginCallback pluginCallback = new IPayPluginCallback.Stub() {

        @Override
        public void onLoginCallback(int code, String message, String extStr) throws RemoteException {
            // A result whose type has no registered callback is dropped silently.
            ICallback callback = callbacks.get(1);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }

        @Override
        public void onBindCallback(int code, String message, String extStr) throws RemoteException {
            ICallback callback = callbacks.get(2);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }

        @Override
        public void onChangeAccountCallback(int code, String message, String extStr) throws RemoteException {
            ICallback callback = callbacks.get(3);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }

        @Override
        public void onPayCallback(int code, String message, String extStr) throws RemoteException {
            // Exceptions thrown in pay above also reach this same type-4 callback, so the game's
            // pay handler must accept code -1 from either path.
            ICallback callback = callbacks.get(4);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }

        @Override
        public void onShowPersonalCallback(int code, String message, String extStr) throws RemoteException {
            ICallback callback = callbacks.get(5);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }

        @Override
        public void onPluginVersionCallback(int code, String message, String extStr) throws RemoteException {
            ICallback callback = callbacks.get(6);
            if (callback != null) {
                callback.onCallback(code, message, extStr);
            }
        }
    };
}
