package com.xinmei.adsdk.utils;

import android.util.Log;

/** Stand-in for the KiKa ad SDK's debug log: on when "KiKaAd" is loggable at debug level. */
public class g {
    private static final String TAG = "KiKaAd";

    public static boolean a() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void a(String msg) {
        Log.d(TAG, msg);
    }
}
