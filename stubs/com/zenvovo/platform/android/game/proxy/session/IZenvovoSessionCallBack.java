/*
 * Stand-in for the host platform's session callback, which it hands to plugins at application init.
 */
package com.zenvovo.platform.android.game.proxy.session;

public interface IZenvovoSessionCallBack {
}
