package com.beldara.twgame.sdk.bridge;

import com.beldara.twgame.sdk.bridge.IPayPluginCallback;

interface IPayPluginImpl {
    void registerCallback(IPayPluginCallback callback);
    void unregisterCallback(IPayPluginCallback callback);
    void login(String gameId, String company, int orientation);
    void reLogin(String gameId, String company, int orientation, String uid, String account,
            String authToken, boolean loggedIn, int partnerTypeId);
    void changeAccount(String gameId, String company, int orientation, String authToken);
    void bind(String gameId, String company, int orientation, String authToken, int loginButton);
    void pay(String gameId, String company, int orientation, String orderSerial, String productId,
            String productName, String productPrice, String currencyType, String extInfo,
            int paymentType, boolean isExamineUrl);
    void showPersonal(String gameId, String company, int orientation, String account, String gid,
            String authToken, int loginButton, String mid, int partnerTypeId,
            String partnerTypeName, String uid, boolean loggedIn);
    void getPluginVersion();
}
