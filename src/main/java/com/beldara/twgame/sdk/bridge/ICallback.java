/*
 * Delivers one result: a code, a description and typed data.
 */
package com.beldara.twgame.sdk.bridge;

public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T data);
}
