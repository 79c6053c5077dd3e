/*
 * Delivers one native ad per request, using an ad from a static cache keyed by the request's oid
 * when one is present and fetching a fresh one otherwise. A cached ad is handed to the listener
 * and removed at once, so each cached ad is delivered a single time. Every call also schedules a
 * refill: delayMillis later a second fetch runs for the same setting. Its first ad is passed with
 * the setting to h.a and then stored in adCache 500 ms later. Failures of the refill are ignored.
 */
package com.zalrara.pluto.a;

import android.content.Context;

import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.utils.g;
import com.xinmei.adsdk.utils.h;
import com.xinmei.adsdk.utils.k;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeAdLoader {

    /**
     * The delay, in milliseconds, before the refill fetch starts.
     */
    private static int delayMillis = 1 * 1000;
    /**
     * The number of ads asked for on a direct load; only the first one is delivered.
     */
    private static int adCount = 1;
    /**
     * Holds at most one ad per oid, since each put replaces the previous entry.
     */
    static Map<String, NativeAd> adCache = new HashMap<>();

    /**
     * @param requestSetting  广告请求设置，包含广告id (oid)
     * @param listener        AD请求接口
     */
    public static void loadNativeAd(final Context context, final ADFactory.ADRequestSetting requestSetting, final NativeAdListener.RequestAdListener listener) {
        String oid = requestSetting.getOid();
        // The refill below is scheduled even when this branch serves from the cache, so the served
        // ad is normally replaced shortly afterwards.
        if(adCache.get(oid) != null){
            if (g.a()) {
                g.a("ad is already cached, ad is " + adCache.get(oid).getTitle());
            }
            h.a(listener, adCache.get(oid));
            adCache.remove(oid);
        } else {
            com.xinmei.adsdk.nativeads.g adEngine = new com.xinmei.adsdk.nativeads.g(context);
            adEngine.a(requestSetting, new NativeAdListener.UpdateAdListListener() {
                @Override
                public void onSuccess(String oid, List<NativeAd> nativeAds) {
                    if (g.a()) {
                        g.a("load ad succeed：" + nativeAds.get(0).getTitle());
                    }
                    // Only the first ad in the result reaches the listener; any extra ads are
                    // dropped.
                    h.a(listener, nativeAds.get(0));
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                    if (g.a()) {
                        g.a("load ad failed, msg:" + msg + " error code:" + errorCode);
                    }
                    h.a(listener, msg, errorCode);
                }
            }, adCount, false);
        }
        // preload the next ad into the cache after a delay
        k.c().postDelayed(new Runnable() {
            @Override
            public void run() {
                new com.xinmei.adsdk.nativeads.g(context).a(
                        requestSetting, new NativeAdListener.UpdateAdListListener() {
                            public final void onSuccess(final String oid, final List<NativeAd> ads) {
                                final NativeAd cacheAd = ads.get(0);
                                //preload image
                                h.a(cacheAd, requestSetting);
                                k.c().postDelayed(new Runnable() {
                                    public void run() {
                                        // The entry is keyed by the oid from the fetch result, not
                                        // the request's oid, and is written 500 ms after that
                                        // result arrives.
                                        adCache.put(oid, cacheAd);
                                    }
                                }, 500);
                            }

                            public final void onFailure(String msg, int errorCode) {

                            }
                        }, 1, false
                );
            }
        }, delayMillis);
    }
}
