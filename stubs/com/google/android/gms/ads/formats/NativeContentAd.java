package com.google.android.gms.ads.formats;

/** Stand-in for the Google Mobile Ads native content ad type (only held, never loaded here). */
public abstract class NativeContentAd {
}
