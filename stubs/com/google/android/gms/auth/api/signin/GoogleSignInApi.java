/*
 * Stand-in for Google sign-in calls (a sign-in service). The sign-in intent opens the account
 * screen of Google Play services; that screen returns EXTRA_STATUS_CODE (0 success, 16 cancel,
 * anything else an error, with EXTRA_STATUS_MESSAGE) and, on success, EXTRA_ID_TOKEN.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_STATUS_CODE = "statusCode";
    public static final String EXTRA_STATUS_MESSAGE = "statusMessage";
    public static final String EXTRA_ID_TOKEN = "idToken";

    /**
     * The stand-in keeps no chosen account, so every sign-in asks again and there is nothing to
     * forget here.
     */
    public void signOut(GoogleApiClient client) {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(GoogleApiClient.GMS_PACKAGE);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options == null ? null : options.getServerClientId());
        return intent;
    }

    /**
     * Returns null when the intent does not come from the account screen.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (!data.hasExtra(EXTRA_STATUS_CODE)) {
            return null;
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0),
                data.getStringExtra(EXTRA_STATUS_MESSAGE));
        GoogleSignInAccount account = status.isSuccess()
                ? new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)) : null;
        return new GoogleSignInResult(status, account);
    }
}
