/*
 * Shows a draggable floating ball in a system overlay window above other apps, managed as a single
 * instance. The constructor builds the FloatBall view and its WindowManager layout params once.
 * show, hide and detach add or remove the view and track that in the attached flag. The touch
 * listener moves the window while dragging and snaps it to the left or right screen edge on
 * release. A release that moved 6 px or less is passed on so the click listener opens the personal
 * center through SdkController.
 */
package com.beldara.twgame.sdk.internal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.beldara.twgame.sdk.floatball.FloatBall;

import java.lang.reflect.Field;

public class FloatBallManager {

    private volatile static FloatBallManager instance;
    public static FloatBallManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager(context);
                }
            }
        }
        return instance;
    }

    private Context context;

    private WindowManager windowManager;
    private FloatBall floatBall;
    private WindowManager.LayoutParams layoutParams;
    private boolean attached;

    private FloatBallManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // that created it.
        this.context = context.getApplicationContext();
        init();
    }

    public void init() {
        windowManager = getWindowManager(context);
        layoutParams = new WindowManager.LayoutParams();
        floatBall = new FloatBall(context);

        // The window type depends on the API level: 26 and above use TYPE_APPLICATION_OVERLAY, 19
        // through 22 use TYPE_TOAST, and the rest use TYPE_SYSTEM_ALERT. For example, API 21 gets
        // TYPE_TOAST and API 24 gets TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // A non-focusable window lets key input go to the window behind it, so the game keeps its
        // input focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = floatBall.width;
        // The window height is the ball height minus the status bar height. When the status bar
        // height cannot be read, it counts as 0 and the full ball height is used.
        layoutParams.height = floatBall.height - getStatusBarHeight();
        floatBall.setOnTouchListener(touchListener);
        floatBall.setOnClickListener(clickListener);
    }

    public void hide() {
        if (attached) {
            // hide removes the view synchronously with removeViewImmediate, while detach uses
            // removeView and also guards against a null windowManager.
            windowManager.removeViewImmediate(floatBall);
        }
        attached = false;
    }

    public void show() {
        if (!attached) {
            // If addView throws, the flag below is not set, so a later show tries again.
            windowManager.addView(floatBall, layoutParams);
        }
        attached = true;
    }

    public void detach() {
        if (attached) {
            if (windowManager != null) {
                windowManager.removeView(floatBall);
            }
        }
        attached = false;
    }

    /**
     * get the width of the device
     */
    public int getScreenWidth() {
        // The size is read on each call, so the edge snap follows the current rotation.
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * get the status bar height
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // The height comes by reflection from the platform's internal dimension resource
            // class; any failure along the way returns 0.
            Class<?> resCls = Class.forName("com.android.internal.R$dimen");
            Object obj = resCls.newInstance();
            Field field = resCls.getField("status_bar_height");
            // The static field's value is the resource id, which is then resolved to pixels
            // through the app's resources.
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
            return statusBarHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // These fields keep their values across events: last* track the previous event for deltas,
        // and touch* keep the press point for the tap test.
        float lastRawX  = 0;
        float lastRawY  = 0;
        float touchRawX = 0;
        float touchRawY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX  = event.getRawX();
                    lastRawY  = event.getRawY();
                    touchRawX = event.getRawX();
                    touchRawY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getRawX() - lastRawX;
                    float moveY = event.getRawY() - lastRawY;

                    // The float delta is added to an int field, and compound assignment truncates
                    // the result; for example, x = 50 plus a move of 12.7 gives 62.
                    layoutParams.x += moveX;
                    layoutParams.y += moveY;

                    floatBall.setDragState(true);

                    windowManager.updateViewLayout(floatBall, layoutParams);
                    lastRawX  = event.getRawX();
                    lastRawY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    int lastX;
                    // snap to the nearest horizontal edge
                    if (event.getRawX() < getScreenWidth()/2) {
                        lastX = 0;
                    } else {
                        // The right edge keeps the whole ball on screen; for example, a 1080 px
                        // screen and a 120 px ball give x = 960.
                        lastX = getScreenWidth() - floatBall.width;
                    }

                    layoutParams.x = lastX;
                    floatBall.setDragState(false);
                    windowManager.updateViewLayout(floatBall, layoutParams);

                    // Returning true consumes the release, so a drag does not also click. For
                    // example, a press at (200,300) released at (204,305) returns false and
                    // clicks, while a release at (210,300) returns true and does not click.
                    if(Math.abs(event.getRawX() - touchRawX) > 6 || Math.abs(event.getRawY() - touchRawY) > 6) {
                        return true;
                    } else {
                        return false;
                    }
            }

            // Actions other than down, move and up, such as cancel, return false with no change to
            // the position.
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The personal center is opened with the application context, because that is the only
            // context this manager keeps.
            SdkController.getInstance().showPersonalCenter(context);
        }
    };
}
