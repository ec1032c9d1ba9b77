/*
 * Stand-in for the host platform's parameter container, filled by the host and read by plugins.
 */
package com.zenvovo.platform.android.game.proxy.data;

import java.util.HashMap;
import java.util.Map;

public class ParamsContainer {
    private final Map<String, String> values = new HashMap<>();

    public ParamsContainer putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Null when the key was not put.
     */
    public String getString(String key) {
        return values.get(key);
    }
}
