/*
 * Signs the user in with Google and returns an ID token to the caller as an activity result.
 * onCreate applies the configured orientation and connects a GoogleApiClient that requests email,
 * id and an ID token for the configured server client id. Once connected it signs out and launches
 * the sign-in intent, and onActivityResult turns the outcome into code 0 with the token, -2001
 * with a message, or -2002 for cancellation. A failed connection also finishes with -2001, and
 * onDestroy unregisters the listeners and disconnects the client.
 */
package com.beldara.twgame.sdk.google;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.beldara.twgame.sdk.internal.SdkState;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleLoginActivity extends FragmentActivity {

    /**
     * Identifies this activity's sign-in request in onActivityResult; results with any other
     * request code are ignored.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1837;

    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        final int orientation = SdkState.getInstance().getSetting().getOrientation();
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        initGoogleClient(SdkState.getInstance().getSetting().getGoogleServerClientId());
    }

    private void initGoogleClient(String serverClientId) {
        // Requesting an ID token for the server client id is what lets getIdToken return a token
        // on success.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestIdToken(serverClientId).build();
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        apiClient.connect();
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (apiClient == null || Auth.GoogleSignInApi == null) {
                return;
            }
            // Signing out first means the sign-in flow does not silently reuse the last account.
            Auth.GoogleSignInApi.signOut(apiClient);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // getErrorMessage can be empty, and then the ConnectionResult's string form is
            // reported instead.
            String errorMsg = connectionResult.getErrorMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = connectionResult.toString();
            }
            finishWithResult(-2001, errorMsg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // A null data intent, as when the user backs out, counts as a cancellation.
            if (data != null) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null) {
                    // A success without an account falls through to the status branch.
                    if (result.isSuccess() && result.getSignInAccount() != null) {
                        finishWithResult(0, result.getSignInAccount().getIdToken());
                    }
                    else {
                        Status status = result.getStatus();
                        // Status code 12501 is handled the same as a cancellation; both give -2002
                        // with an empty token.
                        if (status.isCanceled() || status.getStatusCode() == 12501) {
                            finishWithResult(-2002, "");
                        }
                        else {
                            String errorMsg = status.getStatusMessage();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = status.toString();
                            }
                            finishWithResult(-2001, errorMsg);
                        }
                    }
                }
                else {
                    // A null result is reported as an error with a fixed message.
                    finishWithResult(-2001, "Google Service is stopped!");
                }
            } else {
                finishWithResult(-2002, "");
            }
        }
    }

    /**
     * Same result contract as the Facebook activity: the extra is named accessToken but holds the
     * ID token on success and a message otherwise.
     */
    private void finishWithResult(int code, String accessToken) {
        Intent intent = new Intent();
        intent.putExtra("accessToken", accessToken);
        setResult(code, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before disconnecting, so a late connection callback cannot start
        // sign-in from a destroyed activity.
        if (apiClient != null) {
            apiClient.unregisterConnectionCallbacks(connectionCallbacks);
            apiClient.unregisterConnectionFailedListener(connectionFailedListener);
            apiClient.disconnect();
            apiClient = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
