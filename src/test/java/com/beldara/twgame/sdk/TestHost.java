package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.bridge.PayPluginBridgeService;
import com.beldara.twgame.sdk.floatball.FloatBall;
import com.beldara.twgame.sdk.internal.SdkConfig;
import com.beldara.twgame.sdk.internal.SdkController;
import com.beldara.twgame.sdk.internal.SdkState;
import com.beldara.twgame.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the tests and the example: starts the activities and services that the
 * SDK asks for, one service instance per class, and a fresh process state per test.
 */
public class TestHost {

    public final Application app = RuntimeEnvironment.getApplication();
    /** The game's activity, from which the game calls the SDK. */
    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    public final ApiServer server;
    /**
     * One controller per service class name, so repeated starts reach the same instance until the
     * service is stopped.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The actions of the service starts delivered so far, in order. */
    public final List<String> deliveredActions = new ArrayList<>();
    /**
     * Rises with every delivered start, like the start ids Android hands to onStartCommand.
     */
    private int startId = 0;

    public TestHost(int pluginVersion) throws Exception {
        // Reset before the server starts, so each host begins as a new process.
        resetProcess();
        server = new ApiServer(pluginVersion, true);
        // start returns the server's base URL, which becomes the SDK's API host.
        SdkConfig.setApiHost(server.start());
    }

    /**
     * A new process: the SDK's singletons and the stand-ins' in-memory state are gone.
     */
    public static void resetProcess() throws Exception {
        SdkState.getInstance().reset();
        // Static state of these classes is cleared, along with the plugin framework classes below.
        for (String name : new String[]{"internal.SdkController", "internal.CallbackDispatcher",
                "internal.PayPluginPrefs", "internal.UserInfoCache", "internal.LoginCache",
                "internal.FloatBallManager", "internal.OverlayPermissionHelper"}) {
            clearStatics(Class.forName("com.beldara.twgame.sdk." + name));
        }
        clearStatics(Class.forName("com.qihoo360.replugin.RePlugin"));
        clearStatics(Class.forName("com.qihoo360.replugin.component.service.PluginServiceClient"));
        PayPluginBridgeService.setPayAllowed(false);
    }

    private static void clearStatics(Class<?> cls) throws Exception {
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Primitive statics are left as they are.
            if (!Modifier.isStatic(mod) || field.getType().isPrimitive()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            // Maps are emptied in place, so final map fields are cleared too. Non-final fields
            // with "instance" in their name are set to null, so the next getInstance builds a new
            // object. All other fields keep their values.
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(mod) && field.getName().toLowerCase().contains("instance")) {
                field.set(null, null);
            }
        }
    }

    public static Me2GameSDKSetting setting(String gameId) {
        Me2GameSDKSetting setting = new Me2GameSDKSetting();
        setting.setGameId(gameId);
        setting.setCompany("beldara");
        setting.setFacebookAppId("fb-app-1");
        setting.setGoogleServerClientId("google-client-1");
        return setting;
    }

    public int init(Me2GameSDKSetting setting) throws Exception {
        return init(setting, null);
    }

    /**
     * Runs the started InitActivity and waits for the init callback, which also calls the game's
     * own callback when one is given; returns its code.
     */
    public int init(Me2GameSDKSetting setting, final ICallback<Void> gameCallback) throws Exception {
        // Stays MIN_VALUE until the callback runs.
        final int[] code = {Integer.MIN_VALUE};
        SdkController.getInstance().init(game, true, setting, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                code[0] = resultCode;
                if (gameCallback != null) {
                    gameCallback.onCallback(resultCode, resultDesc, data);
                }
            }
        });
        // With no started activity, init was refused on the spot. The code is whatever the
        // callback set, or MIN_VALUE if it never ran.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return code[0];
        }
        Robolectric.buildActivity(InitActivity.class, intent).setup();
        // The init callback can come after background work, so the main looper is polled until the
        // code changes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        });
        // Delivers the BIND_SERVICE start that init queued.
        deliverServices();
        return code[0];
    }

    /**
     * Logs in as the game does and returns the user handed to its callback.
     */
    public Me2GameUserInfo login() throws Exception {
        final Me2GameUserInfo[] user = {null};
        final int[] code = {Integer.MIN_VALUE};
        SdkController.getInstance().login(game, new ICallback<Me2GameUserInfo>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Me2GameUserInfo data) {
                code[0] = resultCode;
                user[0] = data;
            }
        });
        deliverServices();
        // Login must succeed. Tests that expect a refusal call the SDK directly instead.
        assertEquals(0, code[0]);
        return user[0];
    }

    /**
     * The float ball among the windows, or null when it is not shown.
     */
    public FloatBall floatBall() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatBall) {
                return (FloatBall) view;
            }
        }
        return null;
    }

    /**
     * Delivers every service start the SDK asked for, in order as Android queues them, then lets
     * the main thread run.
     */
    @SuppressWarnings("unchecked")
    public void deliverServices() throws Exception {
        Intent intent;
        // Starts asked for inside onStartCommand are added to the queue and delivered in this same
        // loop. Starts posted to the main thread wait for the idle at the end.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                // The first start of a class creates the service, and so runs onCreate.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            deliveredActions.add(intent.getAction());
            // called directly, as the controller would let the main thread run after each start
            controller.get().onStartCommand(intent, 0, ++startId);
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            // A stopped service is destroyed and forgotten, so its next start creates a new
            // instance.
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitFor(Callable<Boolean> condition) throws Exception {
        // A condition still false after 20 seconds fails the test with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // The sleep gives background threads time to make progress between polls.
            Thread.sleep(10);
        }
    }

    public void close() {
        // Only the server is stopped. The next TestHost resets the process state.
        server.stop();
    }
}
