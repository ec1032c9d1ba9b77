/*
 * Stand-in for the AppsFlyer SDK (attribution): sends nothing anywhere and records what it is
 * given, the dev key, the Android id, the tracked events with their values and the install
 * referrers, so a caller can see it.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String androidId;
    private String devKey;
    private boolean tracking;
    private final List<TrackedEvent> events = new ArrayList<>();
    private final List<String> referrers = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public synchronized void startTracking(Application application, String key) {
        devKey = key;
        tracking = true;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new TrackedEvent(eventName, eventValues));
    }

    synchronized void onInstallReferrer(String referrer) {
        referrers.add(referrer);
    }

    public synchronized String getAndroidId() {
        return androidId;
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> getInstallReferrers() {
        return new ArrayList<>(referrers);
    }

    /**
     * Forgets what was recorded.
     */
    public synchronized void reset() {
        androidId = null;
        devKey = null;
        tracking = false;
        events.clear();
        referrers.clear();
    }
}
