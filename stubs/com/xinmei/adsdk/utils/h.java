package com.xinmei.adsdk.utils;

import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

/** Stand-in for the KiKa ad SDK's delivery: an ad or failure to the requester; image preload. */
public class h {
    public static void a(NativeAdListener.RequestAdListener listener, NativeAd ad) {
        if (listener != null) {
            listener.onSuccess(ad);
        }
    }

    public static void a(NativeAdListener.RequestAdListener listener, String msg, int errorCode) {
        if (listener != null) {
            listener.onFailure(msg, errorCode);
        }
    }

    public static void a(NativeAd ad, ADFactory.ADRequestSetting setting) {
        if (g.a()) {
            g.a("no image to preload for " + ad.getTitle() + " (" + setting.getOid() + ")");
        }
    }
}
