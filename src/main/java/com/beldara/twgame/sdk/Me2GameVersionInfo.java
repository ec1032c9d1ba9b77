/*
 * Holds a version as an int code plus a display name. getPluginVersion hands it to its callback.
 */
package com.beldara.twgame.sdk;

public class Me2GameVersionInfo {
    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
