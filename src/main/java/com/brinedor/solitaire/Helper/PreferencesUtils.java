/*
 * Thin static wrappers over one private SharedPreferences file named by PREFERENCE_NAME. Each call
 * fetches that file from the given Context, and the writers commit at once and return whether the
 * write reached storage.
 */
package com.brinedor.solitaire.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the game settings in one preferences file.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "cocos_settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putInt(Context context, String key, int value) {
        // commit() blocks until the value is written and returns false on failure, unlike apply(),
        // so callers can check the result.
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
