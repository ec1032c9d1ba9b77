/*
 * Runs the SDK once from start to finish inside Robolectric, the way a game would, and prints each
 * result to standard output. TestHost sets up the game activity and the API server, and
 * TestHost.setting builds the init setting. The SDK calls follow the order a game would use: init,
 * login, getPluginVersion, pay, showing and hiding the float ball, then exit. After each of these
 * SDK calls the test runs host.deliverServices() before the next step. The analytics plugin then
 * logs a login event and a purchase event, and the test reads them back from AppsFlyerLib.
 */
package com.beldara.twgame.sdk;


import com.appsflyer.AppsFlyerLib;
import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.internal.SdkController;
import com.beldara.twgame.sdk.internal.SdkState;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventKey;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventType;
import com.zenvovo.platform.android.plugin.analytics.appsflyer.ZenvovoSDKAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * One short run of the SDK and the analytics plugin as a game and its host use them. Robolectric
 * is the Android host; TestHost plays Android's part and starts the API server stand-in.
 * Run: mvn -B -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Builds a callback that prints one line per result: the name, the code, the description in
     * quotes, and the data as formatted by describe.
     */
    private static <T> ICallback<T> print(final String name) {
        return new ICallback<T>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, T data) {
                System.out.println(name + ": code=" + resultCode + " desc=\"" + resultDesc + "\" data=" + describe(data));
            }
        };
    }

    /**
     * User info and version info are printed field by field. Any other value, including null, goes
     * through String.valueOf, so a null result prints as "null".
     */
    private static String describe(Object data) {
        if (data instanceof Me2GameUserInfo) {
            Me2GameUserInfo user = (Me2GameUserInfo) data;
            return "{uid=" + user.getUid() + ", account=" + user.getAccount() + ", token=" + user.getToken() + "}";
        } else if (data instanceof Me2GameVersionInfo) {
            Me2GameVersionInfo version = (Me2GameVersionInfo) data;
            return "{versionCode=" + version.getVersionCode() + ", versionName=" + version.getVersionName() + "}";
        }
        return String.valueOf(data);
    }

    @Test
    public void run() throws Exception {
        TestHost host = new TestHost(4);
        SdkController sdk = SdkController.getInstance();
        System.out.println("API server stand-in at " + host.server.getBaseUrl());

        // Game id "game-1" is the value the API server receives during init.
        Me2GameSDKSetting setting = TestHost.setting("game-1");
        System.out.println("init: code=" + host.init(setting));
        // Shows the requests that init sent to the API server before any login happens.
        System.out.println("API server received: " + host.server.getRequests());

        // The explicit type argument sets T to the data type this SDK call passes to its callback.
        sdk.login(host.game, SdkExample.<Me2GameUserInfo>print("login"));
        host.deliverServices();
        sdk.getPluginVersion(host.game, SdkExample.<Me2GameVersionInfo>print("getPluginVersion"));
        host.deliverServices();

        // paymentType is left at its default, PaymentType.ALL_CHANNEL, and extInfo stays null.
        Me2GameOrderInfo order = new Me2GameOrderInfo();
        order.setOrderSerial("order-1");
        order.setProductId("gem_100");
        order.setProductName("100 gems");
        order.setProductPrice("0.99");
        order.setCurrencyType("USD");
        sdk.pay(host.game, order, SdkExample.<Me2GameOrderInfo>print("pay"));
        host.deliverServices();

        // Grants the overlay permission in Robolectric's Settings shadow before the float ball is
        // asked to show.
        ShadowSettings.setCanDrawOverlays(true);
        sdk.showFloatBall(host.game);
        host.deliverServices();
        // A non-null float ball from the host counts as shown.
        System.out.println("float ball shown: " + (host.floatBall() != null));
        sdk.hideFloatBall(host.game);
        host.deliverServices();
        System.out.println("float ball shown after hide: " + (host.floatBall() != null));
        sdk.exit(host.game);
        host.deliverServices();
        System.out.println("exit: logged in=" + SdkState.getInstance().isLoggedIn());

        // The reset runs before initSDK and the two events. The lines below then read the dev key
        // and the tracked events back from the same AppsFlyerLib instance.
        AppsFlyerLib.getInstance().reset();
        ZenvovoSDKAnalytics analytics = ZenvovoSDKAnalytics.getInstance();
        analytics.initSDK(host.game, "appsflyer", "official");
        analytics.logEvent(ZenvovoAnalyticsEventType.login, new ParamsContainer());
        // Revenue "0.99" and currency "USD" match the order that was paid above.
        analytics.logEvent(ZenvovoAnalyticsEventType.purchase_success, new ParamsContainer()
                .putString(ZenvovoAnalyticsEventKey.purchase_revenue, "0.99")
                .putString(ZenvovoAnalyticsEventKey.purchase_currency, "USD"));
        System.out.println("AppsFlyer stand-in: dev key=" + AppsFlyerLib.getInstance().getDevKey());
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.getInstance().getTrackedEvents()) {
            System.out.println("AppsFlyer stand-in tracked: " + event.name + " " + event.values);
        }
        // Shuts down the host, including the API server it started.
        host.close();
    }
}
