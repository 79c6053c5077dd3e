package com.brinedor.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the maker's push library callbacks, which the app implements. */
public interface PushHelprLisener {
    Notification getNotification(Context context, String title, String content, int icon, Bitmap image);

    void logFabricEvent(String key);

    void logFabricEvent(String key, String key1, String value);

    String getCountryCode();

    void logException(Throwable throwable);
}
