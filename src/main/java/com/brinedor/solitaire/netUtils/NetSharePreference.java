/*
 * Keeps the user id in a private preferences file, through one shared instance built from the
 * application context.
 */
package com.brinedor.solitaire.netUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the network side: the user id sent to the servers.
 */
public class NetSharePreference {
    private static final String NAME = "net_share_preference";
    private static final String USER_ID_KEY = "user_id";

    private static NetSharePreference instance = null;

    private SharedPreferences sharedPreferences;

    private NetSharePreference(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized NetSharePreference getInstance(Context context) {
        if (instance == null) {
            instance = new NetSharePreference(context);
        }
        return instance;
    }

    /** The stored user id, or "" when none is stored yet. */
    public String getUserId() {
        return sharedPreferences.getString(USER_ID_KEY, "");
    }

    public void setUserId(String userId) {
        // commit writes before it returns, so a getUserId right after sees the new value; its
        // boolean result is not checked.
        sharedPreferences.edit().putString(USER_ID_KEY, userId).commit();
    }
}
