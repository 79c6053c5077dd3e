package com.xinmei.adsdk.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the KiKa ad SDK's handler source: a handler on the main looper. */
public class k {
    public static Handler c() {
        return new Handler(Looper.getMainLooper());
    }
}
