/*
 * Connects the platform's analytics plugin interface to the AppsFlyer SDK through one shared
 * instance returned by getInstance. initSDK must run first: it stores the activity that every
 * later trackEvent call uses, reads the developer key from an XML asset matched on plugin type and
 * channel, passes the Android ID, and starts tracking. The three logEvent overloads turn each
 * known platform event into an AppsFlyer event name and an optional value map. Names and values
 * come from the ParamsContainer, with fixed af_ strings used when an entry is empty. Lifecycle,
 * session and timed-event callbacks only log or do nothing, and callFunction hands named calls to
 * ZenvovoPluginHelper.
 */
package com.zenvovo.platform.android.plugin.analytics.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.zenvovo.platform.android.game.proxy.ZenvovoStatActivityStub;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.game.proxy.util.ZenvovoTools;
import com.zenvovo.platform.android.permissions.ZenvovoPermissionsManager;
import com.zenvovo.platform.android.plugin.ZenvovoPluginHelper;
import com.zenvovo.platform.android.plugin.Interface.InterfaceAnalytics;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventKey;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsEventType;
import com.zenvovo.platform.android.plugin.analytics.ZenvovoAnalyticsType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * State lives in instance fields, so calls must reach the instance that ran initSDK; both
 * callFunction overloads target getInstance() for that reason.
 */
public class ZenvovoSDKAnalytics extends ZenvovoStatActivityStub implements InterfaceAnalytics {
    /**
     * Used by most log calls here; the lifecycle callbacks log under the same text written as a
     * literal.
     */
    private String TAG = "ZenvovoSDKAnalytics";

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static ZenvovoSDKAnalytics mInstance = null;

    /**
     * Assigned only in initSDK and passed as the context to every trackEvent call, so any logEvent
     * made before initSDK passes null to AppsFlyer.
     */
    private Activity mContext;

    ZenvovoPermissionsManager mPermissionsManager;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops a caller that waited on the lock from building a second instance after
     * the first caller finished.
     */
    public static ZenvovoSDKAnalytics getInstance() {
        if (mInstance == null) {
            synchronized (ZenvovoSDKAnalytics.class) {
                if (mInstance == null) {
                    mInstance = new ZenvovoSDKAnalytics();
                }
            }
        }
        return mInstance;
    }

    /**
     * Filled by readConfig from the matching item's appsflyer_dev_key element. It stays null if no
     * item matches or parsing fails, and initSDK passes it to startTracking either way.
     */
    private  String  mAppsflyer_dev_key;

    /**
     * Expects a root element whose pluginLs children hold item elements, each with typePlugin,
     * channel and appsflyer_dev_key children. For example, an item with typePlugin "Analytics" and
     * channel "AppsFlyer" matches the arguments "analytics" and "appsflyer", because both fields
     * compare ignoring case.
     */
    private void readConfig(Activity context, String typePlugin,String channel){
        InputStream inputStream = null;
        try{
            inputStream = context.getAssets().open("funcellplugin.xml");//找到要解析的XML
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();//建立解析工厂
            DocumentBuilder builder=factory.newDocumentBuilder();//建立解析者
            Document document=builder.parse(inputStream);//将要解析的内容关联到解析者

            Element root = document.getDocumentElement();//根元素
            NodeList rootChildNode = root.getChildNodes();
            for(int i=0;i<rootChildNode.getLength();i++){
                // Only element nodes are read; text and comment nodes between tags are skipped at
                // every level.
                if(rootChildNode.item(i).getNodeType()==Node.ELEMENT_NODE)
                {
                    Element child=(Element) rootChildNode.item(i);
                    // Only root children named pluginLs are searched; other root elements are
                    // ignored, and if several pluginLs elements exist, each is searched in
                    // document order.
                    if(child.getNodeName().equals("pluginLs")){
                        NodeList childListNodeList=child.getChildNodes();
                        for(int j=0;j<childListNodeList.getLength();j++){
                            if(childListNodeList.item(j).getNodeType()==Node.ELEMENT_NODE){
                                // Reset for each item, so an item without a channel element
                                // compares as the empty string and matches only an empty channel
                                // argument; a null argument never matches, since equalsIgnoreCase
                                // returns false for null.
                                String typePlugin_config = "";
                                String channel_config = "";
                                Element items=(Element) childListNodeList.item(j);//单个item

                                NodeList items_parse=items.getChildNodes();

                                // First pass collects the two match fields; if an element repeats
                                // inside one item, its last text wins. Text is compared as read,
                                // without trimming, so whitespace around the value inside the
                                // element prevents a match.
                                for (int k = 0; k < items_parse.getLength(); k++) {
                                    if(items_parse.item(k).getNodeType()==Node.ELEMENT_NODE){
                                        Element item=(Element) items_parse.item(k);
                                        if (item.getNodeName().equals("typePlugin")) {
                                            typePlugin_config=item.getTextContent();
                                        }else if(item.getNodeName().equals("channel"))
                                        {
                                            channel_config=item.getTextContent();
                                        }
                                    }
                                }
                                // A second pass is needed because appsflyer_dev_key may appear
                                // before typePlugin or channel in the item. Every matching item
                                // overwrites the key, so the last matching item in the document
                                // decides it.
                                if (typePlugin_config.equalsIgnoreCase(typePlugin) && channel_config.equalsIgnoreCase(channel)) {

                                    for (int k = 0; k < items_parse.getLength(); k++) {
                                        if(items_parse.item(k).getNodeType()==Node.ELEMENT_NODE){
                                            Element item=(Element) items_parse.item(k);
                                            if (item.getNodeName().equals("appsflyer_dev_key")) {
                                                mAppsflyer_dev_key = item.getTextContent();
                                            }
                                        }
                                    }

                                }

                            }

                        }
                    }
                }
            }

        }catch (Exception e){
            // A missing asset or malformed XML ends up here: the trace is printed and the
            // exception swallowed, so initSDK continues with whatever key was already stored.
            e.printStackTrace();
        }finally {
            // Closing in finally releases the asset stream on both the success and failure paths;
            // an error while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Order matters: the activity is stored first for later events, readConfig runs before
     * startTracking so the key is loaded, and the Android ID is handed over before tracking
     * begins. Tracking starts on the activity's Application rather than on the activity itself.
     */
    public void initSDK(final Activity context, String typePlugin, String channel) {
        Log.e(TAG,"appsflyer initSDK");
        mContext = context;

        readConfig(context, typePlugin, channel);

        String androidId = ZenvovoTools.getAndroidId(context);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        // If readConfig found no match, mAppsflyer_dev_key is still null here and is passed as is.
        AppsFlyerLib.getInstance().startTracking(context.getApplication(), mAppsflyer_dev_key);


    }


    /**
     * Errors are not forwarded to AppsFlyer; every argument is ignored.
     */
    @Override
    public void logError(ZenvovoAnalyticsType analyticsType, String errorId, String message) {
        return;
    }

    /**
     * analyticsType is not read. Five enum values are mapped and any other value falls through the
     * switch without tracking anything. param is dereferenced in every mapped case, so it must not
     * be null there.
     */
    @Override
    public void logEvent(ZenvovoAnalyticsType analyticsType, ZenvovoAnalyticsEventType eventType, ParamsContainer param) {
        Log.e(TAG,  "logEvent -----------");
        switch (eventType) {
            case login:
                Log.e(TAG,  "logEvent login");
                String loginEventName;
                // An empty or missing entry selects the default name: no login entry tracks
                // "af_login", while an entry "user_login" tracks "user_login" with no value map.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.login))) {
                    loginEventName = "af_login";
                } else {
                    loginEventName = param.getString(ZenvovoAnalyticsEventKey.login);
                }

                Log.e(TAG,  "loginEventName:" + loginEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, loginEventName ,null);
                break;
            case purchase_success:
                Log.e(TAG,  "logEvent purchase_success");

                String paymentEventName;
                String revenue_key;
                String content_type_key;
                String content_id_key;
                String currency;

                // Each of the five purchase entries falls back on its own, so a caller can
                // override only the event name and keep the other defaults.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_success))) {
                    paymentEventName = "af_purchase";
                } else {
                    paymentEventName = param.getString(ZenvovoAnalyticsEventKey.purchase_success);
                }

                // The chosen strings become map values, not keys. An empty revenue entry puts the
                // literal "af_purchase_revenue" under af_revenue, not a number.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_revenue))) {
                    revenue_key = "af_purchase_revenue";
                } else {
                    revenue_key = param.getString(ZenvovoAnalyticsEventKey.purchase_revenue);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_type))) {
                    content_type_key = "af_purchase_content_type";
                } else {
                    content_type_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_type);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_id))) {
                    content_id_key = "af_purchase_content_id";
                } else {
                    content_id_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_id);
                }

                // In the two enum overloads an empty currency entry becomes "", whereas the string
                // overload uses "af_purchase_currency".
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_currency))) {
                    currency = "";
                } else {
                    currency = param.getString(ZenvovoAnalyticsEventKey.purchase_currency);
                }

                // Example: only revenue "9.99" and currency "USD" set gives event "af_purchase"
                // with af_revenue "9.99", af_content_type "af_purchase_content_type",
                // af_content_id "af_purchase_content_id", af_currency "USD".
                Map<String, Object> paymentValueMap = new HashMap<String, Object>();
                paymentValueMap.put("af_revenue", revenue_key);
                paymentValueMap.put("af_content_type", content_type_key);
                paymentValueMap.put("af_content_id",content_id_key);
                paymentValueMap.put("af_currency", currency);

                // The map's keys are fixed; only its values and the event name vary with param.
                AppsFlyerLib.getInstance().trackEvent(mContext, paymentEventName, paymentValueMap);
                break;
            case tutorial_completed:
                Log.e(TAG,  "logEvent tutorial_completed");

                String tutorialEventName;

                // Tutorial completion carries no value map, only a name that defaults to
                // "af_tutorial_completion".
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.tutorial_completed))) {
                    tutorialEventName = "af_tutorial_completion";
                } else {
                    tutorialEventName = param.getString(ZenvovoAnalyticsEventKey.tutorial_completed);
                }

                AppsFlyerLib.getInstance().trackEvent(mContext, tutorialEventName,null);

                break;
            case level_achieved:
                Log.e(TAG,  "logEvent level_achieved");

                String levelEventName;
                String level_key;
                String score_key;

                // Example: level "5" and nothing else gives event "af_level_achieved" with
                // af_level "5" and af_score "af_level_score".
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_achieved))) {
                    levelEventName = "af_level_achieved";
                } else {
                    levelEventName = param.getString(ZenvovoAnalyticsEventKey.level_achieved);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level))) {
                    level_key = "af_level";
                } else {
                    level_key = param.getString(ZenvovoAnalyticsEventKey.level);
                }
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_score))) {
                    score_key = "af_level_score";
                } else {
                    score_key = param.getString(ZenvovoAnalyticsEventKey.level_score);
                }

                // Only two keys are sent here, af_level and af_score, each holding a string.
                Map<String, Object>  levelValueMap = new HashMap<>();
                levelValueMap.put("af_level", level_key);
                levelValueMap.put("af_score", score_key);

                AppsFlyerLib.getInstance().trackEvent(mContext, levelEventName, levelValueMap);

                break;
            case create_role:
                Log.e(TAG,  "logEvent create_role");

                String createRoleEventName;
                // create_role follows the login pattern: a name only, defaulting to
                // "af_create_role", logged before it is tracked.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.create_role))) {
                    createRoleEventName = "af_create_role";
                } else {
                    createRoleEventName = param.getString(ZenvovoAnalyticsEventKey.create_role);
                }

                Log.e(TAG,  "create_roleEventName:" + createRoleEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, createRoleEventName ,null);
                break;

        }
    }

    /**
     * Same mapping as the overload above, without an analytics type. A change to any default or
     * map key here must be copied to the other two overloads to keep them consistent.
     */
    @Override
    public void logEvent(ZenvovoAnalyticsEventType eventType, ParamsContainer param) {
        Log.e(TAG,  "logEvent ++++++++++++");
        // A null eventType throws at this enum switch; values not listed are silently ignored.
        switch (eventType) {
            case login:
                Log.e(TAG,  "logEvent login");
                String loginEventName;
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.login))) {
                    loginEventName = "af_login";
                } else {
                    loginEventName = param.getString(ZenvovoAnalyticsEventKey.login);
                }

                Log.e(TAG,  "loginEventName:" + loginEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, loginEventName ,null);
                break;
            case purchase_success:
                Log.e(TAG,  "logEvent purchase_success");

                String paymentEventName;
                String revenue_key;
                String content_type_key;
                String content_id_key;
                String currency;

                // Defaults and overrides work exactly as in the overload above, entry by entry.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_success))) {
                    paymentEventName = "af_purchase";
                } else {
                    paymentEventName = param.getString(ZenvovoAnalyticsEventKey.purchase_success);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_revenue))) {
                    revenue_key = "af_purchase_revenue";
                } else {
                    revenue_key = param.getString(ZenvovoAnalyticsEventKey.purchase_revenue);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_type))) {
                    content_type_key = "af_purchase_content_type";
                } else {
                    content_type_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_type);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_id))) {
                    content_id_key = "af_purchase_content_id";
                } else {
                    content_id_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_id);
                }

                // Empty currency again becomes "" in this enum-based path.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_currency))) {
                    currency = "";
                } else {
                    currency = param.getString(ZenvovoAnalyticsEventKey.purchase_currency);
                }

                Map<String, Object> paymentValueMap = new HashMap<String, Object>();
                paymentValueMap.put("af_revenue", revenue_key);
                paymentValueMap.put("af_content_type", content_type_key);
                paymentValueMap.put("af_content_id",content_id_key);
                paymentValueMap.put("af_currency", currency);

                AppsFlyerLib.getInstance().trackEvent(mContext, paymentEventName, paymentValueMap);
                break;
            case tutorial_completed:
                Log.e(TAG,  "logEvent tutorial_completed");

                String tutorialEventName;

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.tutorial_completed))) {
                    tutorialEventName = "af_tutorial_completion";
                } else {
                    tutorialEventName = param.getString(ZenvovoAnalyticsEventKey.tutorial_completed);
                }

                AppsFlyerLib.getInstance().trackEvent(mContext, tutorialEventName,null);

                break;
            case level_achieved:
                Log.e(TAG,  "logEvent level_achieved");

                String levelEventName;
                String level_key;
                String score_key;

                // Level name, level and score each fall back independently to their af_ strings.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_achieved))) {
                    levelEventName = "af_level_achieved";
                } else {
                    levelEventName = param.getString(ZenvovoAnalyticsEventKey.level_achieved);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level))) {
                    level_key = "af_level";
                } else {
                    level_key = param.getString(ZenvovoAnalyticsEventKey.level);
                }
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_score))) {
                    score_key = "af_level_score";
                } else {
                    score_key = param.getString(ZenvovoAnalyticsEventKey.level_score);
                }

                Map<String, Object>  levelValueMap = new HashMap<>();
                levelValueMap.put("af_level", level_key);
                levelValueMap.put("af_score", score_key);

                AppsFlyerLib.getInstance().trackEvent(mContext, levelEventName, levelValueMap);

                break;
            case create_role:
                Log.e(TAG,  "logEvent create_role");

                String createRoleEventName;
                // The role name is logged before tracking so the chosen name shows up in logcat.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.create_role))) {
                    createRoleEventName = "af_create_role";
                } else {
                    createRoleEventName = param.getString(ZenvovoAnalyticsEventKey.create_role);
                }

                Log.e(TAG,  "create_roleEventName:" + createRoleEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, createRoleEventName ,null);
                break;

        }
    }


    /**
     * Takes event names as strings and compares them exactly, case included: "Login" misses the
     * "login" case and is tracked under its own name by the fallback at the end. Each mapped case
     * returns rather than breaks so that the fallback only sees names with no case. analyticsType
     * is not read.
     */
    @Override
    public void logEvent(String analyticsType, String eventType, ParamsContainer param) {
        Log.e(TAG,  "logEvent by base");
        // Switching on a null string throws here, so the check after the switch only ever filters
        // the empty string.
        switch (eventType) {
            case "login":
                Log.e(TAG,  "logEvent login");
                String loginEventName;
                // Same login default as in the enum overloads: "af_login" unless the login entry
                // is set.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.login))) {
                    loginEventName = "af_login";
                } else {
                    loginEventName = param.getString(ZenvovoAnalyticsEventKey.login);
                }

                Log.e(TAG,  "loginEventName:" + loginEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, loginEventName ,null);
                return;
            case "purchase_success":
                Log.e(TAG,  "logEvent purchase_success");

                String paymentEventName;
                String revenue_key;
                String content_type_key;
                String content_id_key;
                String currency;

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_success))) {
                    paymentEventName = "af_purchase";
                } else {
                    paymentEventName = param.getString(ZenvovoAnalyticsEventKey.purchase_success);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_revenue))) {
                    revenue_key = "af_purchase_revenue";
                } else {
                    revenue_key = param.getString(ZenvovoAnalyticsEventKey.purchase_revenue);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_type))) {
                    content_type_key = "af_purchase_content_type";
                } else {
                    content_type_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_type);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_content_id))) {
                    content_id_key = "af_purchase_content_id";
                } else {
                    content_id_key = param.getString(ZenvovoAnalyticsEventKey.purchase_content_id);
                }

                // Unlike the enum overloads, an empty currency entry here becomes the literal
                // "af_purchase_currency" rather than "".
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.purchase_currency))) {
                    currency = "af_purchase_currency";
                } else {
                    currency = param.getString(ZenvovoAnalyticsEventKey.purchase_currency);
                }

                // Example: no entries set at all sends "af_purchase" with af_revenue
                // "af_purchase_revenue", af_content_type "af_purchase_content_type", af_content_id
                // "af_purchase_content_id", af_currency "af_purchase_currency".
                Map<String, Object> paymentValueMap = new HashMap<String, Object>();
                paymentValueMap.put("af_revenue", revenue_key);
                paymentValueMap.put("af_content_type", content_type_key);
                paymentValueMap.put("af_content_id",content_id_key);
                paymentValueMap.put("af_currency", currency);

                AppsFlyerLib.getInstance().trackEvent(mContext, paymentEventName, paymentValueMap);
                return;
            case "tutorial_completed":
                Log.e(TAG,  "logEvent tutorial_completed");

                String tutorialEventName;

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.tutorial_completed))) {
                    tutorialEventName = "af_tutorial_completion";
                } else {
                    tutorialEventName = param.getString(ZenvovoAnalyticsEventKey.tutorial_completed);
                }

                AppsFlyerLib.getInstance().trackEvent(mContext, tutorialEventName,null);

                return;
            case "level_achieved":
                Log.e(TAG,  "logEvent level_achieved");

                String levelEventName;
                String level_key;
                String score_key;

                // Level fields default as in the enum overloads; only the return instead of break
                // differs.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_achieved))) {
                    levelEventName = "af_level_achieved";
                } else {
                    levelEventName = param.getString(ZenvovoAnalyticsEventKey.level_achieved);
                }

                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level))) {
                    level_key = "af_level";
                } else {
                    level_key = param.getString(ZenvovoAnalyticsEventKey.level);
                }
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.level_score))) {
                    score_key = "af_level_score";
                } else {
                    score_key = param.getString(ZenvovoAnalyticsEventKey.level_score);
                }

                Map<String, Object>  levelValueMap = new HashMap<>();
                levelValueMap.put("af_level", level_key);
                levelValueMap.put("af_score", score_key);

                AppsFlyerLib.getInstance().trackEvent(mContext, levelEventName, levelValueMap);

                return;
            case "create_role":
                Log.e(TAG,  "logEvent create_role");

                String createRoleEventName;
                // Returning after tracking keeps create_role from also being sent again by the
                // name fallback below.
                if (TextUtils.isEmpty(param.getString(ZenvovoAnalyticsEventKey.create_role))) {
                    createRoleEventName = "af_create_role";
                } else {
                    createRoleEventName = param.getString(ZenvovoAnalyticsEventKey.create_role);
                }

                Log.e(TAG,  "create_roleEventName:" + createRoleEventName);
                AppsFlyerLib.getInstance().trackEvent(mContext, createRoleEventName ,null);
                return;

        }

        // Unknown event types are tracked under their own name
        if (!TextUtils.isEmpty(eventType)) {
            // Here the event carries no value map and ignores param entirely, so param may be null
            // for unmapped names.
            Log.e(TAG, "AnalyticsEventType:" + eventType);
            AppsFlyerLib.getInstance().trackEvent(mContext, eventType, null);
        }
    }

    /**
     * Timed events are not supported here; both begin and end ignore their id.
     */
    @Override
    public void logTimedEventBegin(String timedEventId) {
    }

    @Override
    public void logTimedEventEnd(String timedEventId) {
        return;
    }

    /**
     * Uncaught-exception capture is not configured by this plugin; the flag is ignored.
     */
    @Override
    public void setCaptureUncaughtException(boolean enable) {
        return;
    }


    /**
     * Debug mode is ignored; AppsFlyer's own debug setting is not touched here.
     */
    @Override
    public void setDebugMode(boolean debugMode) {
        return;
    }

    /**
     * Does nothing: the callbacks are neither stored nor called, and initialisation happens only
     * through initSDK.
     */
    @Override
    public void applicationInit(Activity context, IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack) {

    }

    /**
     * onStart and onCreate do nothing; the other lifecycle callbacks below only log.
     */
    @Override
    public void onStart(Activity context) {
        return;
    }

    /**
     * Resume, pause, stop and destroy only write a log line and pass no lifecycle signal to
     * AppsFlyer.
     */
    @Override
    public void onResume(Activity context) {
        Log.e("ZenvovoSDKAnalytics","----------->onResume");
    }

    @Override
    public void onPause(Activity context) {
        Log.e("ZenvovoSDKAnalytics","----------->onPause");
    }

    @Override
    public void onStop(Activity context) {
        Log.e("ZenvovoSDKAnalytics","----------->onStop");
    }

    @Override
    public void onDestroy(Activity context) {
        Log.e("ZenvovoSDKAnalytics","----------->onDestroy");
    }

    /**
     * Session timing is not configured; startSession and stopSession below only log.
     */
    @Override
    public void setSessionContinueMillis(int time) {
        return;
    }

    /**
     * No AppsFlyer call is made when a session starts or stops.
     */
    @Override
    public void startSession() {
        Log.e(TAG, "appsflyer startSession");
    }

    @Override
    public void stopSession() {
        Log.e(TAG,"appsflyer stopSession");
    }

    /**
     * Works like the overload without a type: the shared instance is the target even when this
     * method is called on another instance.
     */
    @Override
    public Object callFunction(Activity context, ZenvovoAnalyticsType type, String methodName, Object... objs) {
        // Dispatches methodName reflectively on the singleton through ZenvovoPluginHelper; the
        // type argument is not used.
        return ZenvovoPluginHelper.callFunction(context,getInstance(),methodName,objs);
    }


    /**
     * New intents are only logged; no deep-link data is passed on.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        Log.e("ZenvovoSDKAnalytics","----------->onNewIntent");
    }

    /**
     * Not an override, so it runs only when called directly under this exact name, capital O
     * included. A fresh MultipleInstallBroadcastReceiver is created on each call and given the
     * install broadcast; nothing is kept afterwards.
     */
    public void OnReceive (Context context , Intent intent)
    {
        Log.e(TAG, "appsflyer install OnReceive invoke");

        MultipleInstallBroadcastReceiver receiver = new MultipleInstallBroadcastReceiver();
        receiver.onReceive(context,intent);
        return ;
    }

    /**
     * Activity results and restarts only log.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.e("ZenvovoSDKAnalytics","----------->onActivityResult");
    }

    @Override
    public void onRestart(Activity context) {
        Log.e("ZenvovoSDKAnalytics","----------->onRestart");
    }

    /**
     * Permission results and saved state are ignored; mPermissionsManager is not read anywhere in
     * this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        return;
    }

    @Override
    public void onCreate(Activity context) {

    }

    /**
     * Both version getters return null, so callers must handle a null version string.
     */
    @Override
    public String getPluginVersion()
    {

        return null;
    }

    @Override
    public String getSDKVersion()
    {
        return null;
    }

    /**
     * Dispatches by method name to the shared instance through ZenvovoPluginHelper, with the same
     * target as the typed overload.
     */
    @Override
    public Object callFunction(Activity context, String methodName, Object... objs) {
        return ZenvovoPluginHelper.callFunction(context,getInstance(),methodName,objs);
    }

    /**
     * Reports the appsflyer constant's string form as this plugin's channel identifier.
     */
    @Override
    public String getAnalyticsChannel() {
        return ZenvovoAnalyticsType.appsflyer.toString();
    }



}
