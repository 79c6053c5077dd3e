/*
 * Keeps a running count of app starts in its own preferences file; each call reads the count, adds
 * one and commits.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recommend dialog's bookkeeping: how many times the app has started.
 */
public class RecommendDialog {
    private static final String NAME = "recommend_dialog";
    private static final String APP_START_COUNT_KEY = "app_start_count";

    /** Adds one to the stored count of app starts. */
    public static void setAppStartCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt(APP_START_COUNT_KEY, 0);
        // commit() writes at once; a missing count starts from 0, so the first call stores 1.
        sharedPreferences.edit().putInt(APP_START_COUNT_KEY, count + 1).commit();
    }
}
