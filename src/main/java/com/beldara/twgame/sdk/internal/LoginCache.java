/*
 * Keeps the account JSON in two places: a UserInfoCache entry, which is read first, and a private
 * file named "account" as a fallback. loadAccount restores the user from the cache or, when the
 * cache is empty, from the file, refilling the cache. The parsed user is then put into SdkState,
 * flagged as not logged in. save updates the cache at once and queues the file write on a single
 * background thread, which uses the application context that save stored in appContext.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 登录信息读写
 */
public class LoginCache {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile LoginCache instance;
    private static String baseDir = Environment.getBaseDir()+"/bole";
    private static String ACCOUNT_FILE_NAME = "account";
    /**
     * Set by save before a write is queued; volatile so the writer thread reads the latest value.
     */
    private volatile Context appContext;
    /**
     * A single thread means queued file writes never overlap.
     */
    private static final Executor writer = Executors.newSingleThreadExecutor();

    public static LoginCache getInstance() {
        if (instance == null) {
            synchronized (LoginCache.class) {
                if (instance == null) instance = new LoginCache();
            }
        }
        return instance;
    }

    /**
     * 从文件读取到内存
     */
    public void loadAccount(Context context) {
        // The file is read only when the cached value is null or empty.
        String userInfo = getCachedAccount(context);
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = readAccountFile(context);
            if (!TextUtils.isEmpty(userInfo)) {
                // Copies the file content back into the cache so later loads do not touch the
                // file.
                cacheAccount(context, userInfo);
            }
        }
        if (!TextUtils.isEmpty(userInfo)) {
            // If parsing yields null, SdkState is left unchanged.
            LoginInfo info = LoginInfo.fromJson(userInfo);
            if(info!=null){
                info.setLoggedIn(false);
                SdkState.getInstance().setUser(info);
            }
        }
    }

    /**
     * 将登录信息写入内存，然后异步写入文件
     */
    public synchronized void save(Context context, final String userInfo) {
        cacheAccount(context, userInfo);
        // The application context is what writeAccountFile reads later, and it keeps the
        // long-lived singleton from holding an Activity.
        appContext = context.getApplicationContext();
        writer.execute(new Runnable() {
            public void run() {
                // The writes run on one background thread, in the order of the saves, so the
                // latest save is the one left in the file.
                writeAccountFile(userInfo);
            }
        });
    }

    /**
     * 存储用户登录信息
     */
    private synchronized void cacheAccount(Context context, String userInfo) {
        UserInfoCache.getInstance(context).saveUserInfo(userInfo);
    }

    /**
     * 将登录信息写来文件
     */
    private synchronized void writeAccountFile(String userInfo) {
        // Nothing is written if save has never set appContext.
        Context context = appContext;
        if (context != null) {
            FileOutputStream outputStream = null;
            try {
                // MODE_PRIVATE replaces earlier content rather than appending, so the file holds
                // only the latest saved value.
                outputStream = context.openFileOutput(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
                byte[] buffer = userInfo.getBytes();
                outputStream.write(buffer, 0, buffer.length);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                // A failed write is only logged; the cached value set by save is unaffected.
                e.printStackTrace();
            } finally {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
            }
        }

    }

    /**
     * 读取缓存的用户帐号登录信息
     */
    public String getCachedAccount(Context context) {
        return UserInfoCache.getInstance(context).getUserInfo();
    }

    /**
     * 通过读取文件，获取用户的登录信息
     */
    private String readAccountFile(Context context) {
        // Returns "" when the file is missing or cannot be read. The whole file is decoded at once
        // with the default charset, the same one writeAccountFile uses to encode.
        String userInfo = "";
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(ACCOUNT_FILE_NAME);
            byte[] buffer = new byte[1024];
            int n;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1 at end of file, so files larger than
            // one buffer are read in full.
            while ((n = inputStream.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            userInfo = bytes.toString();
            SdkLogger.info("userInfo length = " + userInfo.length());
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
        }
        return userInfo;
    }

}
