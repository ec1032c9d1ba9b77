/*
 * Checks how the Google and Facebook login activities turn a sign-in screen's result into an
 * activity result code and an accessToken extra. Each case builds the activity and reads the
 * sign-in intent it started for result. It checks the client id passed in that intent, feeds back
 * a result, and asserts the code and token. Table rows hold the input status or result code, the
 * message or extra key, and the token, followed by the expected code and the expected token.
 */
package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.beldara.twgame.sdk.facebook.FacebookLoginActivity;
import com.beldara.twgame.sdk.google.GoogleLoginActivity;
import com.beldara.twgame.sdk.internal.SdkState;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestHost.resetProcess();
        // Only the settings are needed. They carry the Google server client id and the Facebook
        // app id that the sign-in intents must contain.
        SdkState.getInstance().setSetting(TestHost.setting("game-1"));
    }

    private static void assertFinished(Activity activity, int code, String token) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(token, shadowOf(activity).getResultIntent().getStringExtra("accessToken"));
    }

    private static Activity google() {
        Activity activity = Robolectric.buildActivity(GoogleLoginActivity.class, new Intent()).setup().get();
        // Idling runs what the activity posted. That covers starting the sign-in screen, or
        // finishing with an error when Play services are missing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent googleResult(int status, String message, String token) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, status)
                .putExtra(GoogleSignInApi.EXTRA_STATUS_MESSAGE, message)
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token);
    }

    @Test
    public void googleSignInReturnsTokenCancelOrError() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Registering com.google.android.gms as installed lets the activity open the sign-in
        // screen. Without it the activity finishes with -2001, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // Status 0 with a token succeeds. Statuses 16 and 12501 become a cancel, -2002 with an
        // empty token. Status 8 becomes error -2001 with the message as the token. A null status
        // sends no data, which is also a cancel.
        Object[][] cases = {{0, null, "id-token", 0, "id-token"}, {16, null, null, -2002, ""},
                {12501, null, null, -2002, ""}, {8, "internal error", null, -2001, "internal error"},
                {null, null, null, -2002, ""}};
        for (Object[] c : cases) {
            Activity activity = google();
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(GoogleSignInApi.ACTION_SIGN_IN, screen.intent.getAction());
            assertEquals("google-client-1", screen.intent.getStringExtra(GoogleSignInApi.EXTRA_SERVER_CLIENT_ID));
            assertFalse(activity.isFinishing());
            // backing out of the sign-in screen brings no data
            Intent data = c[0] == null ? null : googleResult((Integer) c[0], (String) c[1], (String) c[2]);
            shadowOf(activity).receiveResult(screen.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            assertFinished(activity, (Integer) c[3], (String) c[4]);
        }
    }

    @Test
    public void googleWithoutPlayServicesFailsToConnect() {
        Activity activity = google();
        assertFinished(activity, -2001, "Google Play services is missing");
    }

    @Test
    public void facebookLoginReturnsTokenCancelOrError() {
        // An OK result with the token extra succeeds. A cancel with no data gives -2002 and an
        // empty token. An OK result carrying an error extra gives -2001 with the error text as the
        // token.
        Object[][] cases = {{Activity.RESULT_OK, LoginManager.EXTRA_ACCESS_TOKEN, "fb-token", 0, "fb-token"},
                {Activity.RESULT_CANCELED, null, null, -2002, ""},
                {Activity.RESULT_OK, LoginManager.EXTRA_ERROR, "denied", -2001, "denied"}};
        for (Object[] c : cases) {
            Activity activity = Robolectric.buildActivity(FacebookLoginActivity.class, new Intent()).setup().get();
            ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
            assertEquals("fb-app-1", screen.intent.getStringExtra(LoginManager.EXTRA_APPLICATION_ID));
            Intent result = c[1] == null ? null : new Intent().putExtra((String) c[1], (String) c[2]);
            shadowOf(activity).receiveResult(screen.intent, (Integer) c[0], result);
            assertFinished(activity, (Integer) c[3], (String) c[4]);
        }
    }
}
