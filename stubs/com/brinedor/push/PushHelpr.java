package com.brinedor.push;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's push library: no service; init keeps the app's listener. */
public class PushHelpr {
    public static final String GCMTOKENTAG = "GCMToken";
    private static PushHelprLisener lisener;

    public static void init(Context context, String appName, Class<?> launcher, int icon, int smallIcon,
                            String senderId, boolean debug, PushHelprLisener lisener) {
        PushHelpr.lisener = lisener;
    }

    /** The listener given to init, or null before it. */
    public static PushHelprLisener getLisener() {
        return lisener;
    }

    public static void updateUseState() { Log.d("PushHelpr", "used"); }

    public static void registerActive(boolean active, int days) { Log.d("PushHelpr", "active " + days); }
}
