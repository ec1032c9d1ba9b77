/*
 * Holds the signed-in account as parsed from the bridge's JSON reply. fromJson builds it, and
 * toShortJson and toUserInfo each reduce it to uid, account and auth token. Those two methods read
 * only from the instance passed as their argument. loggedIn never comes from or goes into JSON.
 */
package com.beldara.twgame.sdk.internal;

import android.text.TextUtils;

import com.beldara.twgame.sdk.Me2GameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account, parsed from the bridge's JSON reply. JSON keys are PascalCase, for
 * example "Uid", as in OrderData.
 */
public class LoginInfo {
    private String uid;
    private String account;
    /**
     * Read from "AuthToken". toShortJson writes it back under that key, and toUserInfo copies it
     * to Me2GameUserInfo's token.
     */
    private String authToken;
    private String gid;
    private String mid;
    /**
     * Read with optInt, so a missing or non-numeric value gives 0 and a numeric string such as "3"
     * gives 3.
     */
    private int loginButton;
    private int partnerTypeId;
    private String partnerTypeName;
    private boolean loggedIn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getLoginButton() {
        return loginButton;
    }

    public void setLoginButton(int loginButton) {
        this.loginButton = loginButton;
    }

    public int getPartnerTypeId() {
        return partnerTypeId;
    }

    public void setPartnerTypeId(int partnerTypeId) {
        this.partnerTypeId = partnerTypeId;
    }

    public String getPartnerTypeName() {
        return partnerTypeName;
    }

    public void setPartnerTypeName(String partnerTypeName) {
        this.partnerTypeName = partnerTypeName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Returns null for null or empty input and for malformed JSON. Missing keys become "" or 0.
     * The logged-in flag is not part of the JSON; callers set it.
     */
    public static LoginInfo fromJson(String data) {
        LoginInfo loginInfo = null;
        // Null and "" skip parsing and return null.
        if (!TextUtils.isEmpty(data)) {
            try {
                // Input such as "[]" or "abc" throws here and ends up returning null.
                JSONObject jsonObject = new JSONObject(data);
                loginInfo = new LoginInfo();
                loginInfo.setUid(jsonObject.optString("Uid"));
                loginInfo.setAccount(jsonObject.optString("Account"));
                loginInfo.setAuthToken(jsonObject.optString("AuthToken"));
                loginInfo.setGid(jsonObject.optString("Gid"));
                loginInfo.setMid(jsonObject.optString("Mid"));
                loginInfo.setLoginButton(jsonObject.optInt("LoginButton"));
                loginInfo.setPartnerTypeId(jsonObject.optInt("PartnerTypeId"));
                loginInfo.setPartnerTypeName(jsonObject.optString("PartnerTypeName"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Drops the partly filled object so callers see only null on failure.
                loginInfo = null;
            }
        }
        return loginInfo;
    }

    /**
     * The account's short JSON sent with the login, bind and change-account broadcasts. Reads
     * from the argument, as in loginInfo.toShortJson(loginInfo).
     */
    public String toShortJson(LoginInfo loginInfo) {
        // JSONObject.put with a null value leaves the key out, so a null uid gives JSON with no
        // "Uid" key. An empty string is kept.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Uid", loginInfo.getUid());
            jsonObject.put("Account", loginInfo.getAccount());
            jsonObject.put("AuthToken", loginInfo.getAuthToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example output: {"Uid":"42","Account":"a","AuthToken":"t"}.
        return jsonObject.toString();
    }

    /**
     * Copies three fields from the argument. authToken becomes token, and the remaining fields are
     * left out.
     */
    public Me2GameUserInfo toUserInfo(LoginInfo loginInfo) {
        Me2GameUserInfo userInfo = new Me2GameUserInfo();
        userInfo.setUid(loginInfo.getUid());
        userInfo.setAccount(loginInfo.getAccount());
        userInfo.setToken(loginInfo.getAuthToken());
        return userInfo;
    }
}
