/*
 * Holds the SDK setting and the current user that SdkController reads and writes, and derives
 * readiness and login state from them. Both fields are static, so every caller shares them through
 * the single getInstance object.
 */
package com.beldara.twgame.sdk.internal;

import com.beldara.twgame.sdk.Me2GameSDKSetting;
import com.qihoo360.replugin.RePlugin;

public class SdkState {

    private static volatile SdkState mInstance;

    public static SdkState getInstance() {
        if (mInstance == null) {
            synchronized (SdkState.class) {
                if (mInstance == null) {
                    mInstance = new SdkState();
                }
            }
        }
        return mInstance;
    }

    private static LoginInfo user;
    private static Me2GameSDKSetting setting;

    public LoginInfo getUser() {
        return user;
    }

    public void setUser(LoginInfo user) {
        SdkState.user = user;
    }

    public Me2GameSDKSetting getSetting() {
        return setting;
    }

    public void setSetting(Me2GameSDKSetting setting) {
        SdkState.setting = setting;
    }

    public boolean isSdkReady() {
       // Ready needs a stored setting that passes checkParams and a plugin named PayPlugin
       // installed through RePlugin; a valid setting alone is not enough.
       return getSetting()!=null && getSetting().checkParams() && RePlugin.isPluginInstalled("PayPlugin") ;
    }

    public boolean isLoggedIn() {
        return getUser() != null && getUser().isLoggedIn();
    }

    /**
     * This is not the negation of isLoggedIn. A user kept after logout, with its flag false,
     * counts as neither logged in nor logged out.
     */
    public boolean isLoggedOut() {
        return getUser() == null;
    }

    public void reset() {
        user = null;
        setting = null;
    }
}
