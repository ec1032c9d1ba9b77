/*
 * Stand-in for the host platform's init callback, which it hands to plugins at application init.
 */
package com.zenvovo.platform.android.game.proxy.init;

public interface IZenvovoInitCallBack {
}
