/*
 * Stores two slots of payment plugin data, a main one and a temporary one, each holding a version
 * code and a download URL, in private SharedPreferences. A pending version goes into the temp
 * slot; applyTempPlugin copies it into the main slot and clears temp, and the reset methods clear
 * either slot. Every write uses commit, so it is on disk when the setter returns.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PayPluginPrefs {

    private static final String PREFS_NAME = "SP_PLUGIN_VERSION";

    private static final String KEY_VERSION_CODE = "pay_plugin_version_code";
    private static final String KEY_DOWNLOAD_URL = "pay_plugin_download_url";
    private static final String KEY_TEMP_VERSION_CODE = "temp_pay_plugin_version_code";
    private static final String KEY_TEMP_DOWNLOAD_URL = "temp_pay_plugin_download_url";

    /**
     * The field is static but is assigned only in the private constructor, which the singleton
     * runs once.
     */
    private static SharedPreferences prefs;

    private volatile static PayPluginPrefs instance;
    public static PayPluginPrefs getInstance(Context context){
        if(instance == null){
            synchronized (PayPluginPrefs.class){
                if(instance == null){
                    instance = new PayPluginPrefs(context);
                }
            }
        }
        return instance;
    }

    private PayPluginPrefs(Context context){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setVersionCode(int versionCode){
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public int getVersionCode(){
        // Returns 0 when the version was never written or has been reset.
        return prefs.getInt(KEY_VERSION_CODE, 0);
    }

    public void setDownloadUrl(String downloadUrl){
        prefs.edit().putString(KEY_DOWNLOAD_URL, downloadUrl).commit();
    }

    public String getDownloadUrl(){
        // Returns null when the URL was never written but "" after a reset, so callers must treat
        // both as empty.
        return prefs.getString(KEY_DOWNLOAD_URL, null);
    }

    public void setTempVersionCode(int versionCode){
        prefs.edit().putInt(KEY_TEMP_VERSION_CODE, versionCode).commit();
    }

    public int getTempVersionCode(){
        return prefs.getInt(KEY_TEMP_VERSION_CODE, 0);
    }

    public void setTempDownloadUrl(String tempDownloadUrl){
        prefs.edit().putString(KEY_TEMP_DOWNLOAD_URL, tempDownloadUrl).commit();
    }

    public String getTempDownloadUrl(){
        return prefs.getString(KEY_TEMP_DOWNLOAD_URL, null);
    }

    public void applyTempPlugin(){
        // Temp is copied into main before temp is cleared; in the other order, main would receive
        // 0 and "". For example, temp 7 with a URL leaves main at 7 with that URL and temp at 0
        // and "".
        setVersionCode(getTempVersionCode());
        setDownloadUrl(getTempDownloadUrl());

        setTempVersionCode(0);
        setTempDownloadUrl("");
    }

    public void resetMainPlugin(){
        setVersionCode(0);
        setDownloadUrl("");
    }

    public void resetTempPlugin(){
        setTempVersionCode(0);
        setTempDownloadUrl("");
    }
}
