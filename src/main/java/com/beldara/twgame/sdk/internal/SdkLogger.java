/*
 * Static wrappers over android.util.Log. The one-argument forms use the fixed TAG, but only error
 * writes anything; info, warn and verbose with one argument do nothing.
 */
package com.beldara.twgame.sdk.internal;

import android.util.Log;

public class SdkLogger{

    private static final String TAG = "Me2GameSDK";

    public static void info(String obj){
    }

    public static void error(String obj){
        // Concatenating with "" turns a null message into the text "null", because Log rejects a
        // null message.
        error(TAG, "" + obj);
    }

    public static void warn(String obj){
    }

    public static void verbose(String obj){
    }


    public static void info(String tag, String obj){
        Log.i(tag, "" + obj);
    }

    public static void error(String tag, String obj){
        Log.e(tag, "" + obj);
    }

    public static void warn(String tag, String obj){
        Log.w(tag, "" + obj);
    }

    public static void verbose(String tag, String obj){
        Log.v(tag, "" + obj);
    }

}
