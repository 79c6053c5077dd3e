package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook app-events activation calls: no service, each is logged. */
public class AppEventsLogger {
    /**
     * Only logs; Facebook's call records an activation event.
     */
    public static void activateApp(Context context) { Log.d("AppEventsLogger", "activateApp"); }

    public static void deactivateApp(Context context) { Log.d("AppEventsLogger", "deactivateApp"); }
}
