/*
 * Caches one user-info string in private SharedPreferences together with a format version and the
 * time it was saved. getUserInfo returns the string only if the stored version matches
 * USER_INFO_VERSION and the save is no older than 30 days; otherwise it clears the store and
 * returns "".
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoCache {

    private static final String PREFS_NAME = "SP_USER_INFO";

    private static final String KEY_VERSION_CODE = "user_info_version_code";
    private static final String KEY_DATA = "user_info_data";
    private static final String KEY_REFRESH_TIME = "user_info_refresh_time";


    /**
     * A stored version different from this constant makes getUserInfo discard the cached data.
     */
    private static final int USER_INFO_VERSION = 1;

    /**
     * The value is 30 days, or 2,592,000,000 ms; the long literals keep the product from
     * overflowing int, whose maximum is 2,147,483,647.
     */
    private static final long EXPIRE_MS = 30l * 24l * 60l * 60l * 1000l;

    private static SharedPreferences prefs;

    private volatile static UserInfoCache instance;
    public static UserInfoCache getInstance(Context context){
        if(instance == null){
            synchronized (UserInfoCache.class){
                if(instance == null){
                    instance = new UserInfoCache(context);
                }
            }
        }
        return instance;
    }

    private UserInfoCache(Context context){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(String value){
        prefs.edit()
                .putInt(KEY_VERSION_CODE, USER_INFO_VERSION)
                .putString(KEY_DATA, value)
                .putLong(KEY_REFRESH_TIME, System.currentTimeMillis())
                .commit();
    }

    public String getUserInfo(){
        String userInfo;
        // A store that was never saved reads the default -1, which never matches, so it yields "".
        if(USER_INFO_VERSION != prefs.getInt(KEY_VERSION_CODE, -1)){
            clear();
            userInfo = "";
        } else {
            long refreshTime = prefs.getLong(KEY_REFRESH_TIME, 0);
            // For example, data saved 31 days ago is past EXPIRE_MS and gets cleared. If the
            // device clock is moved back, the difference becomes negative and the data is kept.
            if(EXPIRE_MS < (System.currentTimeMillis() - refreshTime)) {
                clear();
                userInfo = "";
            } else {
                userInfo = prefs.getString(KEY_DATA, "");
            }
        }
        return userInfo;
    }

    private void clear() {
        // Sentinel values are written instead of removing the keys; a version of -1 matches the
        // default read in getUserInfo, so a cleared store is treated like one that was never
        // saved.
        prefs.edit()
                .putInt(KEY_VERSION_CODE, -1)
                .putString(KEY_DATA, "")
                .putLong(KEY_REFRESH_TIME, 0)
                .commit();
    }
}
