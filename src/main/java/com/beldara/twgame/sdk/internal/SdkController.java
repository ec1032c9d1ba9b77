/*
 * Runs the SDK's public operations: init, login, account change, binding, payment, personal
 * center, float ball, version queries and exit. Most of them first check their own busy flag, then
 * that SdkState reports the SDK ready, and often that a user is logged in. The bridge operations
 * then register a result callback with HostBridgeServer under a fixed id and start that service
 * with an action string. When the result arrives, the callback parses the JSON data, updates
 * SdkState and LoginCache, answers the caller, may send an app-local broadcast, cancels the id and
 * clears the busy flag. init must succeed first, because it stores the setting that the readiness
 * check needs.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beldara.twgame.sdk.InitActivity;
import com.beldara.twgame.sdk.Me2GameOrderInfo;
import com.beldara.twgame.sdk.Me2GameSDKSetting;
import com.beldara.twgame.sdk.Me2GameUserInfo;
import com.beldara.twgame.sdk.Me2GameVersionInfo;
import com.beldara.twgame.sdk.R;
import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.connect.HostBridgeServer;
import com.beldara.twgame.sdk.floatball.FloatBallService;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkController {

    /**
     * volatile makes the instance written inside the lock fully visible to threads that read it in
     * the unlocked first check.
     */
    private static volatile SdkController mInstance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building their own instance.
     */
    public static SdkController getInstance() {
        if (mInstance == null) {
            synchronized (SdkController.class) {
                if (mInstance == null) {
                    mInstance = new SdkController();
                }
            }
        }
        return mInstance;
    }

    private SdkController() {
    }


    /**
     * Busy flags, one per operation. Each is set before the operation's checks and cleared on each
     * early exit and at the end of its result callback. While one is true, a repeat call only logs
     * and returns, and its callback is never called.
     */
    private boolean initializing = false;
    private boolean logining = false;
    private boolean binding = false;
    private boolean changingAccount = false;
    private boolean paying = false;
    private boolean showingPersonal = false;
    private boolean gettingPluginVersion = false;

    /**
     * Starts InitActivity and reports its result through callback. A call while busy, an already
     * ready SDK and a setting that fails checkParams each return after a log, with no callback.
     * The ready check comes before the null check, so a null callback only throws
     * NullPointerException when the SDK is not yet ready.
     */
    public void init(final Context context, boolean isShowLoading, Me2GameSDKSetting setting, final ICallback<Void> callback) {
        if (initializing) {
            SdkLogger.error("initializing");
            return;
        }
        initializing = true;
        if (SdkState.getInstance().isSdkReady()) {//已经初始化了
            SdkLogger.error("initialized");
            initializing = false;
            return;
        }
        if (callback == null) {
            initializing = false;
            throw new NullPointerException("callback is null");
        }
        if (!setting.checkParams()) {
            SdkLogger.error("Me2GameSDKSetting : params is err");
            initializing = false;
            return;
        }
        // Stored before InitActivity starts, so SdkState already holds the setting while
        // initialisation runs. It is cleared again if init fails, which leaves isSdkReady false.
        SdkState.getInstance().setSetting(setting);
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("isShowLoading", !isShowLoading);
        // Handed to InitActivity through a static method before the activity starts. On result 0,
        // HostBridgeServer is started with BIND_SERVICE before the caller hears of success. On any
        // other code, the stored setting is removed first. initializing is cleared only after the
        // caller has been called back.
        InitActivity.setCallback(new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                if (resultCode == 0) {
                    Intent intent = new Intent(context, HostBridgeServer.class);
                    intent.setAction("BIND_SERVICE");
                    context.startService(intent);
                    callback.onCallback(resultCode, resultDesc, null);
                } else {
                    SdkState.getInstance().setSetting(null);
                    callback.onCallback(resultCode, resultDesc, null);
                }
                initializing = false;
            }
        });
        context.startActivity(intent);
    }


    /**
     * Chooses the path by whether any LoginInfo is stored, not by the logged-in flag. After
     * logout, the user object remains with its flag false, so isLoggedOut is false and the next
     * login goes to doRelogin with ACTION_RELOGIN. doLogin runs only when no user is stored, as
     * after exit.
     */
    public void login(final Context context, final ICallback<Me2GameUserInfo> callback) {
        if (logining) {
            SdkLogger.error("logining");
            return;
        }
        if (SdkState.getInstance().isLoggedOut()) {
            doLogin(context, callback);
        } else {
            doRelogin(context, callback);
        }
    }


    /**
     * Sends ACTION_LOGIN to HostBridgeServer, and the answer comes back through callback id 1, the
     * same id doRelogin uses. logining is set here, not in login, so the login check and this flag
     * together keep one attempt running at a time.
     */
    private void doLogin(final Context context, final ICallback<Me2GameUserInfo> callback) {
        logining = true;
        if (callback == null) {
            logining = false;
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            logining = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_LOGIN");
        // Registered before the service is started, the order each bridge call in this class
        // keeps.
        HostBridgeServer.registerCallback(context, 1, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                String loginAccount = "";
                if (resultCode == 0) {
                    LoginInfo loginInfo = LoginInfo.fromJson(data);
                    // User data that cannot be parsed is reported as -2001 with the bridge's
                    // description. This path returns early and sends no broadcast.
                    if (loginInfo == null) {
                        callback.onCallback(-2001, resultDesc, null);
                        logining = false;
                        return;
                    }
                    // The user is marked logged in and stored as the current user, and the raw
                    // JSON is saved to LoginCache, all before the caller is answered. So by the
                    // time the callback runs, SdkState.isLoggedIn is already true.
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);

                    // The short JSON becomes the broadcast payload; on a non-zero result code the
                    // payload stays the empty string.
                    loginAccount = loginInfo.toShortJson(loginInfo);

                    callback.onCallback(resultCode, resultDesc,
                            loginInfo.toUserInfo(loginInfo));
                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                // The login broadcast goes out for success and failure alike, carrying the
                // bridge's code and description.
                sendLoginBroadcast(context, resultCode, resultDesc, loginAccount);
                HostBridgeServer.cancelCallback(context, 1);
                logining = false;
            }

        });
        context.startService(intent);
    }

    /**
     * Same flow as doLogin, but sends ACTION_RELOGIN; it is reached when a user object is still
     * stored, such as after logout.
     */
    private void doRelogin(final Context context, final ICallback<Me2GameUserInfo> callback) {
        logining = true;
        if (callback == null) {
            logining = false;
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            logining = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_RELOGIN");
        HostBridgeServer.registerCallback(context, 1, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                String loginAccount = "";
                if (resultCode == 0) {
                    LoginInfo loginInfo = LoginInfo.fromJson(data);

                    if (loginInfo == null) {
                        callback.onCallback(-2001, resultDesc, null);
                        logining = false;
                        return;
                    }
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);

                    loginAccount = loginInfo.toShortJson(loginInfo);

                    callback.onCallback(resultCode, resultDesc, loginInfo.toUserInfo(loginInfo));

                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                sendLoginBroadcast(context, resultCode, resultDesc, loginAccount);
                HostBridgeServer.cancelCallback(context, 1);
                logining = false;
            }

        });
        context.startService(intent);
    }

    /**
     * Only clears the logged-in flag of the stored user; the user object, the setting and
     * LoginCache all stay. Because isLoggedIn needs a non-null user, the method returns true
     * whenever a user was logged in, and false otherwise. Nothing is sent to HostBridgeServer and
     * no broadcast goes out.
     */
    public boolean logout(Context context) {
        boolean result = false;
        if (!SdkState.getInstance().isLoggedIn()) {
            SdkLogger.error("not login");
            return false;
        }
        LoginInfo loginInfo = SdkState.getInstance().getUser();
        if (loginInfo != null) {
            result = true;
            loginInfo.setLoggedIn(false);
        }
        return result;
    }

    /**
     * Needs a ready SDK and a logged-in user. Without a login, a toast asks the user to log in and
     * the callback is not called. Uses callback id 3 and reports through the change-account
     * broadcast.
     */
    public void changeAccount(final Context context, final ICallback<Me2GameUserInfo> callback) {
        if (changingAccount) {
            SdkLogger.error("changging");
            return;
        }
        changingAccount = true;
        if (callback == null) {
            changingAccount = false;
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            changingAccount = false;
            return;
        }
        if (!SdkState.getInstance().isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.tw_login_first), Toast.LENGTH_SHORT).show();
            changingAccount = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_CHANGE_ACCOUNT");
        HostBridgeServer.registerCallback(context, 3, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                String loginAccount = "";
                if (resultCode == 0) {
                    LoginInfo loginInfo = LoginInfo.fromJson(data);

                    if (loginInfo == null) {
                        // -2001 is the same code login uses for user data that cannot be read.
                        callback.onCallback(-2001, resultDesc, null);
                        changingAccount = false;
                        return;
                    }
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);

                    loginAccount = loginInfo.toShortJson(loginInfo);

                    callback.onCallback(resultCode, resultDesc, loginInfo.toUserInfo(loginInfo));

                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                sendChangeAccountBroadcast(context, resultCode, resultDesc, loginAccount);
                HostBridgeServer.cancelCallback(context, 3);
                changingAccount = false;
            }

        });
        context.startService(intent);
    }


    /**
     * Same shape as changeAccount but sends ACTION_BIND and uses id 2. User data that cannot be
     * read is reported as -3001, and the result goes out as the bind broadcast.
     */
    public void bindAccount(final Context context, final ICallback<Me2GameUserInfo> callback) {
        if (binding) {
            SdkLogger.error("binding");
            return;
        }
        binding = true;
        if (callback == null) {
            binding = false;
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            binding = false;
            return;
        }
        if (!SdkState.getInstance().isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.tw_login_first), Toast.LENGTH_SHORT).show();
            binding = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_BIND");
        HostBridgeServer.registerCallback(context, 2, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                String loginAccount = "";
                if (resultCode == 0) {
                    LoginInfo loginInfo = LoginInfo.fromJson(data);

                    if (loginInfo == null) {
                        callback.onCallback(-3001, resultDesc, null);
                        binding = false;
                        return;
                    }
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);

                    loginAccount = loginInfo.toShortJson(loginInfo);

                    callback.onCallback(resultCode, resultDesc, loginInfo.toUserInfo(loginInfo));

                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                sendBindBroadcast(context, resultCode, resultDesc, loginAccount);
                HostBridgeServer.cancelCallback(context, 2);
                binding = false;
            }

        });
        context.startService(intent);
    }

    public void pay(final Context context, Me2GameOrderInfo me2GameOrderInfo, final ICallback<Me2GameOrderInfo> callback) {
        if (paying) {
            SdkLogger.error("paying");
            return;
        }
        paying = true;
        // Both null checks throw after the busy flag is cleared. They run before the SDK and login
        // checks, so a null order throws even when the SDK is not ready.
        if (callback == null) {
            paying = false;
            throw new NullPointerException("callback is null");
        }
        if (me2GameOrderInfo == null) {
            paying = false;
            throw new NullPointerException("me2GameOrderInfo is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            paying = false;
            return;
        }
        if (!SdkState.getInstance().isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.tw_login_first), Toast.LENGTH_SHORT).show();
            paying = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_PAY");
        ICallback<String> payCallback = new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                if (resultCode == 0) {
                    // The returned data is parsed into OrderData and copied into a new
                    // Me2GameOrderInfo. The caller therefore gets the order as the bridge reports
                    // it, not the object it passed in. Data that cannot be read gives -5001.
                    OrderData orderData = OrderData.fromJson(data);
                    if (orderData == null) {
                        callback.onCallback(-5001, resultDesc, null);
                        paying = false;
                        return;
                    }
                    callback.onCallback(resultCode, resultDesc,
                            orderData.toOrderInfo(orderData));
                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                HostBridgeServer.cancelCallback(context, 4);
                paying = false;
            }

        };
        // The order reaches HostBridgeServer through a static setter rather than through the
        // intent. It is set before the callback is registered and the service is started.
        HostBridgeServer.setOrderInfo(me2GameOrderInfo);
        HostBridgeServer.registerCallback(context, 4, payCallback);
        context.startService(intent);
    }


    /**
     * Has no caller callback, so results reach the app only as broadcasts. Result 0 means the user
     * data was refreshed and sends the bind broadcast. -4001 means the account was switched and
     * sends the change-account broadcast. -4001 and other non-zero codes cancel id 5, while result
     * 0 leaves it registered.
     */
    public void showPersonalCenter(final Context context) {
        if (showingPersonal) {
            SdkLogger.error("showingPersonal");
            return;
        }
        showingPersonal = true;
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            showingPersonal = false;
            return;
        }
        if (!SdkState.getInstance().isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.tw_login_first), Toast.LENGTH_SHORT).show();
            showingPersonal = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_SHOW_PERSONAL");
        HostBridgeServer.registerCallback(context, 5, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                if (resultCode == 0) {
                    LoginInfo loginInfo = LoginInfo.fromJson(data);

                    // Unreadable data on either branch only clears the busy flag; no broadcast
                    // goes out.
                    if (loginInfo == null) {
                        showingPersonal = false;
                        return;
                    }
                    String loginAccount = loginInfo.toShortJson(loginInfo);
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);
                    sendBindBroadcast(context, resultCode, resultDesc, loginAccount);
                    showingPersonal = false;
                } else if (-4001 == resultCode) {
                    // account was changed from the personal center
                    LoginInfo loginInfo = LoginInfo.fromJson(data);
                    if (loginInfo == null) {
                        showingPersonal = false;
                        return;
                    }
                    String loginAccount = loginInfo.toShortJson(loginInfo);
                    loginInfo.setLoggedIn(true);
                    SdkState.getInstance().setUser(loginInfo);
                    LoginCache.getInstance().save(context, data);
                    // Sent with code 0 rather than -4001, so receivers see the switch as a
                    // successful account change.
                    sendChangeAccountBroadcast(context, 0, resultDesc, loginAccount);

                    HostBridgeServer.cancelCallback(context, 5);
                    showingPersonal = false;
                } else {
                    HostBridgeServer.cancelCallback(context, 5);
                    showingPersonal = false;
                }
            }

        });
        context.startService(intent);
    }

    /**
     * Needs a logged-in user but not a ready SDK. Hiding the ball has no such check. The ball is an
     * overlay window, so without the overlay permission the dialog leading to its settings shows
     * instead.
     */
    public void showFloatBall(final Context context) {
        if (!SdkState.getInstance().isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.tw_login_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!OverlayPermissionHelper.getInstance().isOverlayAllowed(context)) {
            OverlayPermissionHelper.getInstance().showPermissionDialog(context);
            return;
        }
        Intent intent = new Intent(context, FloatBallService.class);
        intent.setAction("SHOW");
        context.startService(intent);
    }

    /**
     * Sends HIDE to FloatBallService with no login or permission check.
     */
    public void hideFloatBall(final Context context) {
        Intent intent = new Intent(context, FloatBallService.class);
        intent.setAction("HIDE");
        context.startService(intent);
    }

    /**
     * Stops FloatBallService entirely rather than hiding the ball; exit is the only caller shown.
     */
    private void stopFloatBall(final Context context) {
        Intent intent = new Intent(context, FloatBallService.class);
        context.stopService(intent);
    }

    /**
     * Reports fixed values from this code, versionCode 4 and versionName "1.0.3". It answers
     * synchronously on the calling thread, with no bridge round trip. The null check runs before
     * the ready check, so a null callback always throws.
     */
    public void getVersion(Context context, ICallback<Me2GameVersionInfo> callback) {
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            return;
        }
        Me2GameVersionInfo info = new Me2GameVersionInfo();
        info.setVersionCode(4);
        info.setVersionName("1.0.3");
        callback.onCallback(0, "", info);
    }

    /**
     * Asks HostBridgeServer for the plugin's version over id 6. Missing keys in the reply give
     * versionCode 0 and an empty versionName instead of an error. Only a reply that does not parse
     * as a JSON object yields -1 with the parser's message.
     */
    public void getPluginVersion(final Context context, final ICallback<Me2GameVersionInfo> callback) {
        if (gettingPluginVersion) {
            SdkLogger.error("gettingPluginVer");
            return;
        }
        gettingPluginVersion = true;
        if (callback == null) {
            gettingPluginVersion = false;
            throw new NullPointerException("callback is null");
        }
        if (!SdkState.getInstance().isSdkReady()) {
            SdkLogger.error("please init first");
            gettingPluginVersion = false;
            return;
        }
        Intent intent = new Intent(context, HostBridgeServer.class);
        intent.setAction("ACTION_PLUGIN_VERSION");
        HostBridgeServer.registerCallback(context, 6, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String data) {
                if (resultCode == 0) {
                    Me2GameVersionInfo info = new Me2GameVersionInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int versionCode = jsonObject.optInt("versionCode");
                        String versionName = jsonObject.optString("versionName");
                        info.setVersionCode(versionCode);
                        info.setVersionName(versionName);
                        callback.onCallback(0, "", info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallback(-1, e.getMessage(), null);
                    }
                } else {
                    callback.onCallback(resultCode, resultDesc, null);
                }
                HostBridgeServer.cancelCallback(context, 6);
                gettingPluginVersion = false;
            }

        });
        context.startService(intent);
    }


    public void sendLoginBroadcast(Context context, int resultCode, String resultDesc, String data) {
        sendBroadcast(context, "com.beldara.twgame.intent.login", resultCode, resultDesc, data);
    }

    private void sendBindBroadcast(Context context, int resultCode, String resultDesc, String data) {
        sendBroadcast(context, "com.beldara.twgame.intent.bind", resultCode, resultDesc, data);
    }

    private void sendChangeAccountBroadcast(Context context, int resultCode, String resultDesc, String data) {
        sendBroadcast(context, "com.beldara.twgame.intent.change_account", resultCode, resultDesc, data);
    }

    /**
     * setPackage limits delivery to receivers in the app's own package. The extras are
     * result_code, result_desc and result_data. For the login, bind and change-account broadcasts,
     * result_data holds the short user JSON, or an empty string on failure.
     */
    private void sendBroadcast(Context context, String action, int resultCode, String resultDesc, String data) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("result_code", resultCode);
        intent.putExtra("result_desc", resultDesc);
        intent.putExtra("result_data", data);
        context.sendBroadcast(intent);
    }

    /**
     * Clears the user and setting, so isSdkReady and isLoggedIn become false and init must run
     * again; then it stops the float-ball service. The busy flags and HostBridgeServer callbacks
     * are not touched.
     */
    public void exit(Context context) {
        SdkState.getInstance().reset();
        stopFloatBall(context);
    }
}
