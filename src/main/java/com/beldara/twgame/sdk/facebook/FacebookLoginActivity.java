/*
 * Runs a Facebook login and returns its outcome to the caller as an activity result. onCreate
 * applies the configured orientation, sets up the Facebook SDK with the configured app id, logs
 * out any earlier session and starts a read-permission login at once. The login callback finishes
 * the activity with code 0 and the token on success, -2001 with a message on an error or a missing
 * token, and -2002 on cancel, each under the accessToken extra.
 */
package com.beldara.twgame.sdk.facebook;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.beldara.twgame.sdk.internal.SdkLogger;
import com.beldara.twgame.sdk.internal.SdkState;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginActivity extends FragmentActivity {

    private LoginManager loginManager;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation comes from the shared SDK settings, as in the other SDK activities.
        final int orientation = SdkState.getInstance().getSetting().getOrientation();
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        initFacebook(SdkState.getInstance().getSetting().getFacebookAppId());
    }

    private void initFacebook(String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.setApplicationName(String.valueOf(getPackageManager().getApplicationLabel(getApplicationInfo())));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        loginManager = LoginManager.getInstance();
        // Logging out first clears the current token, so each login goes through the Facebook
        // prompt again.
        loginManager.logOut();
        callbackManager = CallbackManager.Factory.create();
        // The callback fires only when onActivityResult passes the login result on to
        // callbackManager.
        loginManager.registerCallback(callbackManager, loginCallback);
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            handleResult(loginResult);
        }

        public void handleResult(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken == null) {
                SdkLogger.error("token is null");
                // A success that carries no token is reported with the same code as an error.
                finishWithResult(-2001, "accessToken is null");
            }
            else {
                finishWithResult(0, accessToken.getToken());
            }
        }

        @Override
        public void onCancel() {
            if (loginManager != null) {
                loginManager.logOut();
            }
            finishWithResult(-2002, "");
        }

        @Override
        public void onError(FacebookException e) {
            finishWithResult(-2001, e.getMessage());
        }
    };

    /**
     * The code becomes the activity result code, so the caller tells success 0, error -2001 and
     * cancel -2002 apart by resultCode. The string is the token on success and a message
     * otherwise, stored under accessToken either way.
     */
    private void finishWithResult(int code, String accessToken) {
        Intent intent = new Intent();
        intent.putExtra("accessToken", accessToken);
        setResult(code, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding is what delivers the login outcome to loginCallback; without it none of
        // the finishing paths run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
