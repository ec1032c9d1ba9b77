/*
 * Lets other code show or hide the floating ball by starting this service with the SHOW or HIDE
 * action, each passed to the FloatBallManager instance. A null intent or an empty action stops
 * this start id, any other action is ignored, and onDestroy detaches the ball through the manager.
 */
package com.beldara.twgame.sdk.floatball;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.beldara.twgame.sdk.internal.FloatBallManager;

public class FloatBallService extends Service {

    public static final String SHOW_ACTION = "SHOW";
    public static final String HIDE_ACTION = "HIDE";

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; only start intents drive it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        if (SHOW_ACTION.equals(action)) {
            FloatBallManager.getInstance(this).show();
        }
        else if (HIDE_ACTION.equals(action)) {
            FloatBallManager.getInstance(this).hide();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatBallManager.getInstance(this).detach();
    }
}
