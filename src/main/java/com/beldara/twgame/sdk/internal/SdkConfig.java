package com.beldara.twgame.sdk.internal;

/**
 * The SDK's settings. The API host is set by the game before init; no address is built in.
 */
public class SdkConfig {

    /**
     * Empty until the game calls setApiHost. Volatile, so a host set on one thread is seen by the
     * others.
     */
    private static volatile String apiHost = "";

    /**
     * Base URL of the SDK's API, such as "https://api.example.com", without a trailing slash.
     */
    public static String getApiHost() {
        return apiHost;
    }

    public static void setApiHost(String host) {
        apiHost = host;
    }
}
