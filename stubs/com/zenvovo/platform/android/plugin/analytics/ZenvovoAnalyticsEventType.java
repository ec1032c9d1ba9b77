/*
 * Stand-in for the host platform's analytics event types.
 */
package com.zenvovo.platform.android.plugin.analytics;

public enum ZenvovoAnalyticsEventType {
    login, purchase_success, tutorial_completed, level_achieved, create_role
}
