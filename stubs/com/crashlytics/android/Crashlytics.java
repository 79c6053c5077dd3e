package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics crash reporter: no service, an exception is logged. */
public class Crashlytics extends Kit {
    /**
     * Only logged here; Crashlytics would queue it for upload.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
