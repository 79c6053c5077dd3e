package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's start-up call: no service, it is logged. */
public class FacebookSdk {
    /**
     * Only logs here; the Facebook SDK's call sets the SDK up.
     */
    public static void sdkInitialize(Context context) { Log.d("FacebookSdk", "sdkInitialize"); }
}
