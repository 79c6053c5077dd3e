package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for the Flurry agent. No service: events are kept ("name" or "name {params}"). */
public class FlurryAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String apiKey) { Log.d("FlurryAgent", "init"); }

    public static void setReportLocation(boolean report) { Log.d("FlurryAgent", "location " + report); }

    public static void onStartSession(Context context, String apiKey) { Log.d("FlurryAgent", "start"); }

    public static void onEndSession(Context context) { Log.d("FlurryAgent", "end"); }

    public static void onPageView() { Log.d("FlurryAgent", "page view"); }

    public static void logEvent(String eventId) {
        // Kept in memory for getLoggedEvents; Flurry sends events to its servers.
        events.add(eventId);
        Log.d("FlurryAgent", eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        // Parameters are folded into the name, unlike Flurry's separate key-value pairs.
        logEvent(eventId + " " + parameters);
    }

    /** The events logged so far, oldest first. */
    public static List<String> getLoggedEvents() {
        return events;
    }
}
