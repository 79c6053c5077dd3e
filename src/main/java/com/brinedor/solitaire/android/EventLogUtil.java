/*
 * Static wrappers over FlurryAgent.logEvent, one for a bare event and one that sends a single
 * key/value parameter in a new map.
 */
package com.brinedor.solitaire.android;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to Flurry.
 */
public class EventLogUtil {

    public static void logEvent(String title) {
        FlurryAgent.logEvent(title);
    }

    public static void logEvent(String title, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(title, params);
    }
}
