package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the AdColony SDK's pause and resume hooks: no service, each call is logged. */
public class AdColony {
    /**
     * Only logs; AdColony's hooks pause and resume the SDK.
     */
    public static void pause() { Log.d("AdColony", "pause"); }

    public static void resume(Activity activity) { Log.d("AdColony", "resume"); }
}
