/*
 * Stand-in for the host platform's analytics channels.
 */
package com.zenvovo.platform.android.plugin.analytics;

public enum ZenvovoAnalyticsType {
    appsflyer
}
