/*
 * Stand-in for the host platform's pay callback, which it hands to plugins at application init.
 */
package com.zenvovo.platform.android.game.proxy.pay;

public interface IZenvovoPayCallBack {
}
