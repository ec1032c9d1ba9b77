/*
 * Returns the external storage root as an absolute path string.
 */
package com.beldara.twgame.sdk.internal;

public class Environment {

    /**
     * The external storage root.
     */
    public static String getBaseDir() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
