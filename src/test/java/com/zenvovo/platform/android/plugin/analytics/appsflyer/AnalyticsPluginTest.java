/*
 * Checks that the AppsFlyer analytics plugin, initialised on a Robolectric activity, hands each
 * game event to the AppsFlyerLib stub under the expected name and values. setUp clears the stub,
 * gives the emulated device a fixed Android id and initialises the plugin. Each test then logs the
 * five EVENTS through one or more logEvent overloads, each wrapped as an Overload lambda, and
 * compares the stub's recorded events with an expected list. The plugin and the stub are both
 * singletons shared by every test, so the reset in setUp and the one in logAll keep earlier calls
 * out of each comparison.
 */
package com.zenvovo.platform.android.plugin.analytics.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventKey;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventType;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

    /**
     * The order here fixes the order of every expected list. Each entry must also be a
     * ZenvovoAnalyticsEventType constant name, because two overloads pass it to valueOf, which
     * throws for an unknown name.
     */
    private static final String[] EVENTS =
            {"login", "purchase_success", "tutorial_completed", "level_achieved", "create_role"};

    /**
     * Lets one loop drive the three logEvent overloads, which take the analytics type and the
     * event in different forms.
     */
    private interface Overload {
        void log(String eventType, ParamsContainer param);
    }

    private final ZenvovoSDKAnalytics plugin = ZenvovoSDKAnalytics.getInstance();
    private final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
    private final Overload withType = (e, p) ->
            plugin.logEvent(ZenvovoAnalyticsType.appsflyer, ZenvovoAnalyticsEventType.valueOf(e), p);
    private final Overload withoutType = (e, p) -> plugin.logEvent(ZenvovoAnalyticsEventType.valueOf(e), p);
    /**
     * Everything is a string here, so event names outside the enum can be sent, as with
     * share_invite below.
     */
    private final Overload byName = (e, p) -> plugin.logEvent("appsflyer", e, p);
    private Activity activity;

    @Before
    public void setUp() {
        // The stub keeps its state across tests, so clearing it before init means the tracking and
        // key checks see only this init.
        AppsFlyerLib.getInstance().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed id, so the first test can assert that the plugin passed it on to AppsFlyerLib.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        plugin.initSDK(activity, "appsflyer", "official");
    }

    /** Logs the five events through one overload; each event as "name{values}". */
    private List<String> logAll(Overload overload, ParamsContainer param) {
        // Drops the events from earlier calls, so the list holds only these five.
        appsFlyer.reset();
        for (String event : EVENTS) {
            overload.log(event, param);
        }
        List<String> sent = new ArrayList<>();
        for (AppsFlyerLib.TrackedEvent event : appsFlyer.getTrackedEvents()) {
            // The values are copied into a TreeMap so the keys print in sorted order
            // (af_content_id, af_content_type, af_currency, af_revenue), matching the expected
            // strings. A null map adds nothing, which gives bare names such as af_login.
            sent.add(event.name + (event.values == null ? "" : new TreeMap<>(event.values)));
        }
        return sent;
    }

    /**
     * These are the events sent when the container supplies no names or values, and each name and
     * key falls back to an af_ value. Only the currency differs between overloads, so it is passed
     * in: "" for the enum overloads and af_purchase_currency for the string one.
     */
    private static List<String> defaults(String currency) {
        return Arrays.asList("af_login",
                "af_purchase{af_content_id=af_purchase_content_id, af_content_type=af_purchase_content_type, "
                        + "af_currency=" + currency + ", af_revenue=af_purchase_revenue}",
                "af_tutorial_completion", "af_level_achieved{af_level=af_level, af_score=af_level_score}",
                "af_create_role");
    }

    @Test
    public void initStartsTrackingWithTheMatchingItemsKeyAndWithNoneWithoutMatch() {
        assertTrue(appsFlyer.isTracking());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", appsFlyer.getDevKey());
        assertEquals("9774d56d682e549c", appsFlyer.getAndroidId());

        // This separate instance still shares the AppsFlyerLib singleton. An init with an item
        // that has no matching key must therefore replace setUp's key with null, while the stub
        // keeps reporting tracking.
        new ZenvovoSDKAnalytics().initSDK(activity, "appsflyer", "google_play");
        assertTrue(appsFlyer.isTracking());
        assertNull(appsFlyer.getDevKey());
    }

    @Test
    public void enumOverloadsSendTheAfDefaultsForAnEmptyContainer() {
        assertEquals(defaults(""), logAll(withType, new ParamsContainer()));
        assertEquals(defaults(""), logAll(withoutType, new ParamsContainer()));
    }

    @Test
    public void everyOverloadSendsTheCallersNames() {
        ParamsContainer param = new ParamsContainer()
                .putString(ZenvovoAnalyticsEventKey.login, "sign_in")
                .putString(ZenvovoAnalyticsEventKey.purchase_success, "buy")
                .putString(ZenvovoAnalyticsEventKey.purchase_revenue, "4.99")
                .putString(ZenvovoAnalyticsEventKey.purchase_content_type, "gems")
                .putString(ZenvovoAnalyticsEventKey.purchase_content_id, "gems_100")
                .putString(ZenvovoAnalyticsEventKey.purchase_currency, "USD")
                .putString(ZenvovoAnalyticsEventKey.tutorial_completed, "tutorial_done")
                .putString(ZenvovoAnalyticsEventKey.level_achieved, "level_up")
                .putString(ZenvovoAnalyticsEventKey.level, "7")
                .putString(ZenvovoAnalyticsEventKey.level_score, "1200")
                .putString(ZenvovoAnalyticsEventKey.create_role, "role_created");
        List<String> expected = Arrays.asList("sign_in",
                "buy{af_content_id=gems_100, af_content_type=gems, af_currency=USD, af_revenue=4.99}",
                "tutorial_done", "level_up{af_level=7, af_score=1200}", "role_created");
        // logAll resets the stub on each pass, so each overload is compared only against its own
        // five events.
        for (Overload overload : Arrays.asList(withType, withoutType, byName)) {
            assertEquals(expected, logAll(overload, param));
        }
    }

    @Test
    public void stringOverloadDefaultsTheCurrencyAndSendsUnknownNamesAsTheyAre() {
        assertEquals(defaults("af_purchase_currency"), logAll(byName, new ParamsContainer()));

        appsFlyer.reset();
        // The event name is not in the enum, so only the string overload can send it. The name
        // goes through unchanged, with a null values map rather than an empty one.
        plugin.logEvent("appsflyer", "share_invite", new ParamsContainer());
        AppsFlyerLib.TrackedEvent sent = appsFlyer.getTrackedEvents().get(0);
        assertEquals("share_invite", sent.name);
        assertNull(sent.values);
    }

    @Test
    public void callFunctionReachesThePluginsMethodsByName() {
        assertEquals("appsflyer", plugin.callFunction(activity, "getAnalyticsChannel"));

        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google-play");
        // A call by type and method name with the activity and intent as arguments. It passes
        // because the intent's referrer extra ends up in the stub's list of install referrers.
        plugin.callFunction(activity, ZenvovoAnalyticsType.appsflyer, "OnReceive", activity, install);
        assertEquals(Collections.singletonList("utm_source=google-play"), appsFlyer.getInstallReferrers());
    }
}
