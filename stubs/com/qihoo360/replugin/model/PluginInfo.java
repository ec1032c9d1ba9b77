/*
 * Stand-in for RePlugin's record of an installed plugin.
 */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final String path;

    public PluginInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
