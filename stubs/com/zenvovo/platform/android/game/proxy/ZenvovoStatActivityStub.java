/*
 * Stand-in for the host platform's base of analytics plugins (the host program that loads them).
 */
package com.zenvovo.platform.android.game.proxy;

public abstract class ZenvovoStatActivityStub {
}
