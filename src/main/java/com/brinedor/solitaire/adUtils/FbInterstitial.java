/*
 * Loads and shows a single Facebook full-screen interstitial for one slot. load builds a fresh ad
 * object whose listener keeps mIsReady, mIsLoading and mLastInit in step with the library, while
 * reload asks the existing object for new content. show checks the base-class time-out first and
 * rebuilds a stale ad instead of showing it. Dismissing a shown ad triggers a reload, so the slot
 * refills itself.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.solitaire.android.EventLogUtil;

public class FbInterstitial extends BaseInterstitial {

    private InterstitialAd interstitialAd;
    /**
     * Tracks whether the ad is on screen; load requests are skipped while it is set.
     */
    protected boolean mFbDisplay = false;

    @Override
    public void init(String id, String channelId, int priority, int outTime,
                     Context context, boolean isCache, int probability, int delayTime,
                     int maxPolicy) {
        super.init(id, channelId, priority, outTime, context, isCache, probability, delayTime, maxPolicy);
        mType = "Fb";
        log("FbInterstitial -- init()");
        // Without cache mode, nothing loads until a caller asks.
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // hasLoad comes from the base class; while it is set, load does nothing, and show clears
        // it to force a rebuild.
        if (!hasLoad) {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
                interstitialAd = null;
                mIsReady = false;
                // mLastInit is stamped when the old object is thrown away, and again when new
                // content loads.
                mLastInit = getNowTime();
            }
            log("FbInterstitial -- load()");
            super.load();
            interstitialAd = new InterstitialAd(mContext, mId);
            // 设置广告监听器
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    mFbDisplay = true;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    log("FbInterstitial -- onInterstitialDismissed()");
                    mFbDisplay = false;
                    // Dismissal refills the slot through reload, which reuses this same object.
                    reload();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    log("FbInterstitial -- onError()" + "ErrorCode:"
                            + adError.getErrorCode());

                    // Clearing both flags lets a later reload or show start a new request.
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                    // Ad failed to load.
                    EventLogUtil.logEvent("fbid:" + mId
                            + " --  onFailed的errcode==" + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    log("FbInterstitial -- onAdLoaded()");
                    mIsReady = true;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                    EventLogUtil.logEvent("fbid:" + mId
                            + " --  onAdLoaded()");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }
            });
            try {
                // While the ad is on screen, the object is still replaced but no request is sent.
                if (!mFbDisplay) {
                    interstitialAd.loadAd();
                    EventLogUtil.logEvent("fbid:" + mId
                            + " --  load()");
                }
            } catch (Exception e) {
                reportException(e);
                mIsLoading = false;
            }
        }
    }

    @Override
    public boolean show() {
        try {
            // A timed-out ad is not shown: hasLoad is cleared so load rebuilds the object, and
            // this call reports failure.
            if (isOutTime()) {
                hasLoad = false;
                load();
                return false;
            }
            if (interstitialAd != null && mIsReady) {
                boolean show = interstitialAd.show();
                if (show) {
                    // The ready flag drops only after a successful show; a failed show leaves the
                    // ad ready for the next call.
                    mIsReady = false;
                    log("FbInterstitial -- show()成功");
                    EventLogUtil.logEvent("fbid:" + mId
                            + " --  show()成功");
                }
                return show;
            }
        } catch (Exception ex) {
            super.reportException(ex);
        }
        log("FbInterstitial -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        // Runs only when nothing is ready or loading; it reuses the current object and sends
        // nothing if none exists or the ad is on screen.
        if (!mIsReady && !mIsLoading) {
            super.reload();

            if (interstitialAd != null && !mFbDisplay) {
                log("FbInterstitial -- reload()");
                EventLogUtil.logEvent("fbid:" + mId
                        + " --  load()");
                try {
                    interstitialAd.loadAd();
                } catch (Exception ex) {
                    reportException(ex);
                    mIsLoading = false;
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Releases the library object but keeps the field's reference.
        if (interstitialAd != null)
            interstitialAd.destroy();
    }
}
