package com.xinmei.adsdk.nativeads;

/** Stand-in for the KiKa ad SDK's native ad: only its title. */
public class NativeAd {
    private final String title;

    NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
