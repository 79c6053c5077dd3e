package com.xinmei.adsdk.nativeads;

import java.util.List;

/** Stand-in for the KiKa ad SDK's callbacks: one ad for a request, or a list of ads for a load. */
public interface NativeAdListener {
    interface RequestAdListener {
        void onSuccess(NativeAd ad);

        void onFailure(String msg, int errorCode);
    }

    interface UpdateAdListListener {
        void onSuccess(String oid, List<NativeAd> ads);

        void onFailure(String msg, int errorCode);
    }
}
