package com.brinedor.commonlibrary.util;

import android.content.Context;

/** Stand-in for the maker's common library utilities: the screen width. */
public class CommUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
