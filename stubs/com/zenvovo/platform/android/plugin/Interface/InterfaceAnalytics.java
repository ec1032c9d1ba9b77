/*
 * Stand-in for the host platform's analytics plugin interface: what the host calls on a loaded
 * analytics plugin.
 */
package com.zenvovo.platform.android.plugin.Interface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventType;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsType;

public interface InterfaceAnalytics {
    void logError(ZenvovoAnalyticsType analyticsType, String errorId, String message);

    void logEvent(ZenvovoAnalyticsType analyticsType, ZenvovoAnalyticsEventType eventType, ParamsContainer param);

    void logEvent(ZenvovoAnalyticsEventType eventType, ParamsContainer param);

    void logEvent(String analyticsType, String eventType, ParamsContainer param);

    void logTimedEventBegin(String timedEventId);

    void logTimedEventEnd(String timedEventId);

    void setCaptureUncaughtException(boolean enable);

    void setDebugMode(boolean debugMode);

    void applicationInit(Activity context, IZenvovoInitCallBack initCallBack,
                         IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack);

    void onCreate(Activity context);

    void onStart(Activity context);

    void onRestart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void setSessionContinueMillis(int time);

    void startSession();

    void stopSession();

    Object callFunction(Activity context, ZenvovoAnalyticsType type, String methodName, Object... objs);

    Object callFunction(Activity context, String methodName, Object... objs);

    String getPluginVersion();

    String getSDKVersion();

    String getAnalyticsChannel();
}
