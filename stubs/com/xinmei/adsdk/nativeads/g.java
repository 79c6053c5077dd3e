package com.xinmei.adsdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the KiKa ad engine: no network; numbered ads on the main looper, none for no oid. */
public class g {
    private static final AtomicInteger serial = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public g(Context context) {
    }

    public void a(final ADFactory.ADRequestSetting setting,
                  final NativeAdListener.UpdateAdListListener listener, final int count, boolean refresh) {
        handler.post(() -> {
            String oid = setting.getOid();
            if (TextUtils.isEmpty(oid)) {
                listener.onFailure("no oid", 1001);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeAd("KiKa ad " + serial.incrementAndGet() + " for " + oid));
            }
            listener.onSuccess(oid, ads);
        });
    }
}
