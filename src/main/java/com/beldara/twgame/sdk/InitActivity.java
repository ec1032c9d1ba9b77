package com.beldara.twgame.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.beldara.twgame.sdk.bridge.ICallback;
import com.beldara.twgame.sdk.internal.DialogHelper;
import com.beldara.twgame.sdk.internal.HttpHelper;
import com.beldara.twgame.sdk.internal.LoginCache;
import com.beldara.twgame.sdk.internal.PayPluginPrefs;
import com.beldara.twgame.sdk.internal.PluginFiles;
import com.beldara.twgame.sdk.internal.PluginVersion;
import com.beldara.twgame.sdk.internal.PluginVersionResolver;
import com.beldara.twgame.sdk.internal.SdkLogger;
import com.beldara.twgame.sdk.internal.SdkState;
import com.qihoo360.replugin.RePlugin;

import java.io.File;

/**
 * Transparent init screen: checks the pay plugin's version, downloads and installs it when needed,
 * restores the saved account, then reports to the callback set by SdkController.init and finishes.
 */
public class InitActivity extends Activity {

    /**
     * Static so SdkController can set it before this activity exists. When it is null the result
     * goes unreported, but the screen still finishes.
     */
    private static ICallback<Void> callback;

    private DialogHelper dialogHelper;

    public static void setCallback(ICallback<Void> initCallback) {
        callback = initCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the screen opens in the game's
        // orientation.
        final int orientation = SdkState.getInstance().getSetting().getOrientation();
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper(this);
        // The extra carries the inverse of the caller's flag: false means the loading dialog shows.
        if (!getIntent().getBooleanExtra("isShowLoading", false)) {
            dialogHelper.showProgressRes(R.string.tw_init_loading);
        }
        // The application context is passed to the worker thread so it outlives this activity.
        final Context context = getApplicationContext();
        final String gameId = SdkState.getInstance().getSetting().getGameId();
        // The version check, download and install run off the main thread. Only finishInit returns
        // to it, since it touches the dialog and the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                preparePlugin(context, gameId);
                final boolean ready = SdkState.getInstance().isSdkReady();
                // The saved account is loaded only when the SDK is ready.
                if (ready) {
                    LoginCache.getInstance().loadAccount(context);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishInit(ready);
                    }
                });
            }
        }).start();
    }

    /**
     * A plugin downloaded last time as a non-forced update is installed first. Then a newer plugin
     * on the server, or any plugin when none is installed, is downloaded: it is installed now when
     * the update is forced or nothing is installed, else kept for the next init.
     */
    private void preparePlugin(Context context, String gameId) {
        PayPluginPrefs prefs = PayPluginPrefs.getInstance(context);
        File pluginDir = PluginFiles.getPluginDir(context);
        if (prefs.getTempVersionCode() > 0) {
            File tempFile = new File(pluginDir, PluginFiles.getApkFileName(prefs.getTempVersionCode()));
            if (RePlugin.install(tempFile.getAbsolutePath()) != null) {
                prefs.applyTempPlugin();
            } else {
                prefs.resetTempPlugin();
            }
        }
        boolean installed = RePlugin.isPluginInstalled(PluginFiles.PLUGIN_NAME);
        PluginVersion version = PluginVersionResolver.checkVersion(context, gameId);
        // Nothing is downloaded when the check fails or the installed version is current. Example:
        // installed 3 and server 3 returns here; server 5 goes on.
        if (version == null || (installed && version.getVersion() <= prefs.getVersionCode())) {
            return;
        }
        File file = HttpHelper.downloadFile(version.getDownloadUrl(), pluginDir,
                PluginFiles.getApkFileName(version.getVersion()), PluginFiles.TEMP_APK_NAME);
        if (file == null) {
            SdkLogger.error("plugin download failed");
        } else if (installed && !version.isSyncUpdate()) {
            prefs.setTempVersionCode(version.getVersion());
            prefs.setTempDownloadUrl(version.getDownloadUrl());
        } else {
            // The version is recorded before the install, so a failed install has to reset it.
            prefs.setVersionCode(version.getVersion());
            prefs.setDownloadUrl(version.getDownloadUrl());
            if (RePlugin.install(file.getAbsolutePath()) == null) {
                SdkLogger.error("plugin install failed");
                prefs.resetMainPlugin();
            }
        }
    }

    private void finishInit(boolean ready) {
        dialogHelper.dismiss();
        if (callback != null) {
            if (ready) {
                // Success is code 0 with an empty description. Failure is -1 with the localized
                // init-failed text.
                callback.onCallback(0, "", null);
            } else {
                callback.onCallback(-1, getString(R.string.tw_init_failed), null);
            }
        }
        finish();
    }
}
