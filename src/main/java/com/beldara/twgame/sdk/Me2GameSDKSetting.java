package com.beldara.twgame.sdk;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

/**
 * The game's setting for init: its game id and company, the screen orientation of the SDK's
 * screens, and the ids the Facebook and Google sign-in screens use.
 */
public class Me2GameSDKSetting {
    private String gameId;
    private String company;
    /**
     * Unspecified lets the system choose. InitActivity requests this value before its screen is
     * created.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private String facebookAppId;
    private String googleServerClientId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getGoogleServerClientId() {
        return googleServerClientId;
    }

    public void setGoogleServerClientId(String googleServerClientId) {
        this.googleServerClientId = googleServerClientId;
    }

    /**
     * The game id and the company are required; the other fields are optional.
     */
    public boolean checkParams() {
        // TextUtils.isEmpty rejects only null and "", so a blank value such as " " still passes.
        return !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(company);
    }
}
