/*
 * Holds the user that login hands to the game. LoginInfo.toUserInfo fills uid and account, and
 * copies authToken into token.
 */
package com.beldara.twgame.sdk;

/**
 * The logged-in user handed to the game.
 */
public class Me2GameUserInfo {
    private String uid;
    private String account;
    private String token;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
