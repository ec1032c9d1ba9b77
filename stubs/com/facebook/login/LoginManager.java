/*
 * Stand-in for the Facebook login manager (a sign-in service). logInWithReadPermissions starts the
 * Facebook login screen for a result; that screen returns RESULT_OK with EXTRA_ACCESS_TOKEN on
 * success, RESULT_OK with EXTRA_ERROR on an error, and RESULT_CANCELED on a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.platform.PLATFORM_ACTIVITY";
    public static final String EXTRA_APPLICATION_ID = "client_id";
    public static final String EXTRA_PERMISSIONS = "scope";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE_LOGIN = 64206;

    private static volatile LoginManager instance;

    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only this manager's token, while the real SDK's logOut also clears the shared current
     * access token and profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || !TextUtils.isEmpty(data.getStringExtra(EXTRA_ERROR))) {
                    callback.onError(new FacebookException(data == null
                            ? "no login result" : data.getStringExtra(EXTRA_ERROR)));
                } else {
                    String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
                    currentAccessToken = TextUtils.isEmpty(token) ? null : new AccessToken(token);
                    callback.onSuccess(new LoginResult(currentAccessToken));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId());
        intent.putExtra(EXTRA_PERMISSIONS, TextUtils.join(",", permissions));
        // Starts an activity by action name with the app id and comma-joined permissions as
        // extras, whereas the real SDK opens its own login activity or a browser tab.
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }
}
