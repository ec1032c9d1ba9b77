/*
 * Stand-in for the Facebook SDK's settings (a sign-in service).
 */
package com.facebook;

/**
 * Only stored; the real SDK gates automatic app-event logging on it.
 */
public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile String applicationName;
    private static volatile boolean autoLogAppEventsEnabled = true;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
