/*
 * Holds the pay plugin version from the server: a version code, a download URL, and syncUpdate,
 * which makes InitActivity install the download right away.
 */
package com.beldara.twgame.sdk.internal;

import android.text.TextUtils;

/**
 * The pay plugin's version as the SDK's API reports it.
 */
public class PluginVersion {
    private boolean syncUpdate;
    private int version;
    private String downloadUrl;

    public boolean isSyncUpdate() {
        return syncUpdate;
    }

    public void setSyncUpdate(boolean syncUpdate) {
        this.syncUpdate = syncUpdate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Example: (0, "u") and (3, "") are incomplete, and so is (3, null). Only (3, "u") is
     * complete.
     */
    public static boolean isIncomplete(int versionCode, String downloadUrl) {
        return versionCode <= 0 || TextUtils.isEmpty(downloadUrl);
    }
}
