/*
 * Asks the server for the current plugin version and turns a successful reply into a PluginVersion
 * with a force-update flag, a version code and a payload URL. The query carries the SDK version,
 * the locally stored plugin version code and the gamebar id.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginVersionResolver{
    private static final String KEY_FORCE_UPDATE="force_update";
    private static final String KEY_VERSION_CODE="version_code";
    private static final String KEY_PAYLOAD_URL="payload_url";

    /**
     * Returns null on any failure: no response, a non-success response, StatusCode other than 1,
     * a missing JsonResult, incomplete config, or bad JSON.
     */
    public static PluginVersion checkVersion(Context context, String gamebarId) {
        try {
            String urlDef=SdkConfig.getApiHost()+ "/api/Pub/Version";
            // Example with API host H, stored version code 7 and id g1:
            // H/api/Pub/Version?sdk_ver=4&plugin_ver=7&gamebarId=g1&isdebug=false, since %b prints
            // false as "false".
            String url=String.format(Locale.getDefault(),"%1$s?sdk_ver=%2$s&plugin_ver=%3$s&gamebarId=%4$s&isdebug=%5$b",urlDef,4,PayPluginPrefs.getInstance(context).getVersionCode(), gamebarId,false);
            SdkLogger.info(url);
            HttpHelper.HttpResponse response=HttpHelper.request(url);
            if(response!=null&&response.isSuccess()){
                // Built before the reply is checked, but returned only when the fields pass the
                // completeness check.
                PluginVersion model=new PluginVersion();
                JSONObject object=new JSONObject(response.body);
                int statusCode=object.optInt("StatusCode");
                if(statusCode==1){
                    // getJSONObject throws JSONException when JsonResult is absent; the catch
                    // below then turns that into null.
                    object=object.getJSONObject("JsonResult");
                    boolean syncUpdate=object.optBoolean(KEY_FORCE_UPDATE,false);
                    int versionCode=object.optInt(KEY_VERSION_CODE,0);
                    // With a null fallback, a missing payload_url stays null instead of becoming
                    // an empty string.
                    String downUrl=object.optString(KEY_PAYLOAD_URL,null);
                    // The defaults 0 and null are what reach PluginVersion.isIncomplete when the
                    // keys are missing.
                    if(!PluginVersion.isIncomplete(versionCode,downUrl)){
                        model.setSyncUpdate(syncUpdate);
                        model.setVersion(versionCode);
                        model.setDownloadUrl(downUrl);
                        return model;
                    }else{
                        SdkLogger.error("配置数据有误");
                    }
                }else{
                    SdkLogger.error("配置加载错误 : statusCode = "+statusCode);
                }
            }
        } catch (JSONException e) {
            SdkLogger.error(e.getLocalizedMessage());
        }
        return null;
    }
}
