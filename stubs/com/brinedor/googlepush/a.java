package com.brinedor.googlepush;

import com.brinedor.push.PushHelprLisener;
import com.brinedor.push.PushHelpr;

/** Stand-in for the push library's event reporter: to the listener given to PushHelpr.init. */
class a {
    static void a(String key) {
        PushHelprLisener lisener = PushHelpr.getLisener();
        if (lisener != null) {
            lisener.logFabricEvent(key);
        }
    }

    static void a(String key, String key1, String value) {
        PushHelprLisener lisener = PushHelpr.getLisener();
        if (lisener != null) {
            lisener.logFabricEvent(key, key1, value);
        }
    }
}
