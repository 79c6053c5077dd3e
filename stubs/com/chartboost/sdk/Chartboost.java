package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Chartboost SDK's lifecycle hooks: no service, each call is logged. */
public class Chartboost {
    /**
     * Each hook only logs; Chartboost's manage its ad state.
     */
    public static void onStart(Activity activity) { Log.d("Chartboost", "onStart"); }

    public static void onResume(Activity activity) { Log.d("Chartboost", "onResume"); }

    public static void onPause(Activity activity) { Log.d("Chartboost", "onPause"); }

    public static void onStop(Activity activity) { Log.d("Chartboost", "onStop"); }

    public static void onDestroy(Activity activity) { Log.d("Chartboost", "onDestroy"); }
}
