/*
 * Stand-in for the host platform's runtime permission manager.
 */
package com.zenvovo.platform.android.permissions;

public class ZenvovoPermissionsManager {
}
