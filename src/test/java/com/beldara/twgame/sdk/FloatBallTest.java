/*
 * Checks the floating ball's show, hide, drag, tap and permission paths under Robolectric. Tests
 * log in through TestHost, ask SdkController to show or hide the ball, and deliver the resulting
 * service starts. They then look for the ball among the window manager's views. Touches go
 * straight to the view's dispatchTouchEvent, and the main looper is idled after each one so that
 * posted work runs.
 */
package com.beldara.twgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.beldara.twgame.sdk.floatball.FloatBall;
import com.beldara.twgame.sdk.internal.SdkController;
import com.beldara.twgame.sdk.internal.SdkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost(4);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void login() throws Exception {
        assertEquals(0, host.init(TestHost.setting("game-1")));
        host.login();
        assertTrue(SdkState.getInstance().isLoggedIn());
    }

    private FloatBall show() throws Exception {
        // Overlay permission is granted first, so the ball is added instead of the permission
        // dialog being shown.
        ShadowSettings.setCanDrawOverlays(true);
        SdkController.getInstance().showFloatBall(host.game);
        host.deliverServices();
        return host.floatBall();
    }

    private void touch(View view, int action, float x, float y) {
        // Event times are left at 0. Idling afterwards runs anything the ball posts in response.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        host.idle();
    }

    private String startedServiceAction() {
        // Returns the next queued service start, or null. It shows whether a tap started the
        // personal-centre service and whether a drag started none.
        Intent intent = shadowOf(host.app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void showAddsTheBallAndHideRemovesIt() throws Exception {
        login();
        assertNotNull(show());
        SdkController.getInstance().hideFloatBall(host.game);
        host.deliverServices();
        assertNull(host.floatBall());
    }

    @Test
    public void dragMovesTheBallSnapsItToTheNearerEdgeAndIsNoTap() throws Exception {
        login();
        FloatBall ball = show();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The assertions fit a position equal to the finger's x and y minus where the finger went
        // down: x = 200 - 10 = 190 and y = 60 - 10 = 50.
        touch(ball, MotionEvent.ACTION_MOVE, 200, 60);
        assertEquals(190, params.x);
        assertEquals(60 - 10, params.y);
        touch(ball, MotionEvent.ACTION_UP, 200, 60);
        // Released at x 190, the ball snaps to the right edge, 320 minus its width.
        assertEquals(320 - ball.width, params.x); // the screen is 320 pixels wide
        // a sideways drag inside the ball, which must not open the personal centre
        touch(ball, MotionEvent.ACTION_DOWN, 140, 60);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 60);
        touch(ball, MotionEvent.ACTION_UP, 100, 60);
        // Here the move gives 100 - 140 = -40, so on release the ball snaps to the left edge at 0.
        // The drag starts no service.
        assertEquals(0, params.x);
        assertNull(startedServiceAction());
    }

    @Test
    public void tapStartsThePersonalCentre() throws Exception {
        login();
        FloatBall ball = show();
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_UP, 20, 20);
        assertEquals("ACTION_SHOW_PERSONAL", startedServiceAction());
    }

    @Test
    public void withoutPermissionTheDialogLeadsToTheOverlaySettings() throws Exception {
        login();
        // A settings activity is registered for the overlay-permission intent so that this intent
        // resolves when the dialog's button starts it.
        Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + host.app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "OverlaySettings";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(settings, info);

        // This test never grants overlay permission, so no ball appears and a dialog shows
        // instead. Its positive button starts the overlay settings activity.
        SdkController.getInstance().showFloatBall(host.game);
        host.deliverServices();
        assertNull(host.floatBall());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
    }

    @Test
    public void beforeLoginAToastAsksToLogIn() throws Exception {
        // show() grants overlay permission, so the refusal here comes only from the missing login.
        assertNull(show());
        assertEquals(host.app.getString(R.string.tw_login_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterExitAndANewLoginTheBallShowsAgain() throws Exception {
        login();
        show();
        // exit removes the ball once its service start is delivered. The following login() inits
        // again, because after exit the SDK needs a new init.
        SdkController.getInstance().exit(host.game);
        host.deliverServices();
        assertNull(host.floatBall());
        login();
        assertNotNull(show());
    }
}
