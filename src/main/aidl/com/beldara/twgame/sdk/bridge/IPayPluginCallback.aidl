package com.beldara.twgame.sdk.bridge;

interface IPayPluginCallback {
    void onLoginCallback(int code, String message, String extStr);
    void onBindCallback(int code, String message, String extStr);
    void onChangeAccountCallback(int code, String message, String extStr);
    void onPayCallback(int code, String message, String extStr);
    void onShowPersonalCallback(int code, String message, String extStr);
    void onPluginVersionCallback(int code, String message, String extStr);
}
