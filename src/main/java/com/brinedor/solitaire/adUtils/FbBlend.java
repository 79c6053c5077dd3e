/*
 * Combines two Facebook ad formats in one slot: a full-screen interstitial and a native ad shown
 * through a separate launch activity. load and reload compare a random draw with mProbability to
 * pick which format loads first. When one format finishes loading, its callback starts loading the
 * other, so both end up cached. show tries the preferred format, falls back to the other and
 * re-rolls the preference after a success. Both formats share the single mIsLoading flag, so only
 * one load runs at a time, and an adexit broadcast reports that the native screen has closed.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchFullAdActivity;

public class FbBlend extends BaseInterstitial {

    // Native广告相关
    private FotoNativeAd mFBNativeAd;
    /**
     * Set when native content has loaded, and cleared as soon as a show is scheduled.
     */
    protected boolean mNativeFbIsReady = false; // 判断是否加载完成
    /**
     * True from the moment the launch activity starts until the adexit broadcast for this id
     * arrives.
     */
    protected boolean mNativeFbDisplay = false; // 判断是否处于展示状态

    // Interstitial全屏相关
    private InterstitialAd interstitialAd;
    protected boolean mFbIsReady = false;
    protected boolean mFbDisplay = false;

    /**
     * Decides which format show tries first; every load, reload and successful show sets it.
     */
    private boolean isShowNative = false;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs
     * this object; nativeShow uses it to delay the launch.
     */
    Handler handler = new Handler();

    @Override
    public void init(String id, String channelId, int priority, int outTime,
                     Context context, boolean isCache, int probability, int delayTime,
                     int maxPolicy) {
        super.init(id, channelId, priority, outTime, context, isCache, probability, delayTime, maxPolicy);
        mType = "FbBlend";
        // The receiver matches the extra named back against this slot's id, so broadcasts meant
        // for other slots are ignored.
        IntentFilter intentFilter = new IntentFilter("adexit");
        BroadcastReceiver adExitReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String info = intent.getStringExtra("back");
                if (mId != null && mId.equals(info)) {
                    mNativeFbDisplay = false;
                    // The native ad is reloaded only in cache mode and only when no native ad is
                    // already waiting.
                    if (!mNativeFbIsReady && mCacheMode) {
                        nativeReload();
                    }

                }
            }
        };
        mContext.registerReceiver(adExitReceiver, intentFilter);
        // In cache mode the first load starts at once; otherwise loading waits for a caller.
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // Example with mProbability 30: a draw of 12 is below 30, so the native ad is loaded and
        // preferred; a draw of 75 loads the interstitial instead.
        int schedule = rand(0, 100);
        if (schedule < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }

    }

    @Override
    public boolean show() {

        // When the base-class check refuses, nothing is shown and no reload is triggered.
        if (!ShouldShowAD()) {
            return false;
        }

        boolean isCanShow = false;
        // The preferred format is tried first and the other only if it cannot show, so a ready ad
        // of either format gets used.
        if (isShowNative) {
            isCanShow = nativeShow();
            if (isCanShow) {
                isCanShow = true;
            } else {
                isCanShow = fbShow();
            }
        } else {
            isCanShow =  fbShow();
            if (isCanShow) {
                isCanShow = true;
            } else {
                isCanShow=nativeShow();
            }
        }

        // A reload starts only when nothing was shown and no load is running, because both loaders
        // return early while mIsLoading is set.
        if (!isCanShow && !mIsLoading) {
            reload();
        }

        // After a success the preference is drawn again with the same probability, so the next
        // show may try the other format first.
        if (isCanShow) {
            int schedule = rand(0, 100);
            if (schedule < mProbability) {
                isShowNative = true;
            } else {
                isShowNative = false;
            }
        }

        return isCanShow;
    }

    @Override
    public void reload() {
        // Uses the same draw as load; the chosen loader still returns early if its ad is on screen
        // or already ready, or if any load is running.
        int schedule = rand(0, 100);
        if (schedule < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }
    }

    // --------------------------------------------------------------------------------------------
    // and interstitial start

    public void fbLoad() {
        // Skips while an interstitial is on screen or already loaded, or while any load, native
        // included, is running.
        if (mFbDisplay || mIsLoading || mFbIsReady) {
            return;
        }
        // Any previous interstitial object is detached and destroyed before a fresh one is created
        // with the same id.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
            mFbIsReady = false;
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
                mFbDisplay = false;
                log("FbInterstitial -- onInterstitialDismissed()");
                if (mCacheMode) {
                    // In cache mode a dismissal reloads the existing interstitial object instead
                    // of building a new one.
                    fbReload();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing mIsLoading lets the next show or load start either format again.
                mFbIsReady = false;
                mIsLoading = false;
                log("FbInterstitial -- onError()" + "ErrorCode:"
                        + adError.getErrorCode());
                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode=="
                        + adError.getErrorCode());
                EventLogUtil.logEvent("fbid:" + mId
                        + " --  onFailed的errcode==" + adError.getErrorCode());
                EventLogUtil.logEvent("FbBlend:" + mId
                        + " --  FbInterstitial--onFailed的errcode=="
                        + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("FbInterstitial -- onAdLoaded()");
                mFbIsReady = true;
                mIsLoading = false;

                EventLogUtil.logEvent("fbid:" + mId + " --  onAdLoaded()");
                EventLogUtil.logEvent("FbBlend:" + mId
                        + " --  FbInterstitial-onAdLoaded()");

                // mIsLoading was just cleared, so this starts the native load whenever no native
                // ad is ready or on screen, chaining the two formats.
                if (!mNativeFbIsReady && !mIsLoading && !mNativeFbDisplay) {
                    nativeLoad();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                EventLogUtil.logEvent("FbBlend:" + mId
                        + " --  FbInterstitial-onAdClicked()");
            }
        });
        try {
            // The flag is set before loadAd so a listener callback can clear it; if loadAd throws,
            // it is cleared here instead.
            mIsLoading = true;
            interstitialAd.loadAd();

            EventLogUtil.logEvent("fbid:" + mId + " --  load()");
            EventLogUtil.logEvent("FbBlend:" + mId
                    + " --  FbInterstitial-load()");

        } catch (Exception e) {
            reportException(e);
            mIsLoading = false;
        }
    }

    public boolean fbShow() {
        try {
            // Succeeds only with a loaded interstitial that is not already on screen.
            if (interstitialAd != null && mFbIsReady && !mFbDisplay) {
                // The ready flag drops before show is called, whatever show returns, so the same
                // loaded ad is not offered twice.
                mFbIsReady = false;
                boolean show = interstitialAd.show();
                if (show) {
                    // Show-count bookkeeping happens only when the library reports a successful
                    // show.
                    changeDayAndCount();
                    log("FbInterstitial -- show()成功");
                    EventLogUtil
                            .logEvent("facebook广告成功展示一次");
                    EventLogUtil.logEvent("fbid:" + mId + " --  show()成功");
                    EventLogUtil.logEvent("FbBlend:" + mId
                            + " --  FbInterstitial-show()成功");
                }
                return show;
            }
        } catch (Exception ex) {
            super.reportException(ex);
        }
        log("FbInterstitial -- show()失败");
        return false;
    }

    public void fbReload() {
        // Reuses the existing interstitial object; when none exists yet, nothing is loaded.
        if (!mFbIsReady && !mIsLoading && !mFbDisplay) {
            if (interstitialAd != null) {

                mIsLoading = true;
                log("FbInterstitial -- reload()");

                EventLogUtil.logEvent("FbBlend:" + mId
                        + " --  FbInterstitial-load()");

                try {
                    interstitialAd.loadAd();
                } catch (Exception e) {
                    reportException(e);
                    mIsLoading = false;
                }
            }
        }
    }

    // and interstitial end
    // ---------------------------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // fb native ad start

    public void nativeLoad() {
        // Uses the same guards as fbLoad but on the native flags; the shared mIsLoading also
        // blocks it while an interstitial is loading.
        if (mNativeFbDisplay || mIsLoading
                || mNativeFbIsReady) {
            return;
        }
        // The old native ad is destroyed and curAdInfo cleared, so stale native content is never
        // shown after a new load starts.
        if (mFBNativeAd != null) {
            mFBNativeAd.destoryAd();
            mFBNativeAd.setAdLisener(null);
            mFBNativeAd = null;
            curAdInfo = null;
        }
        log("FbNative -- load()");
        mIsLoading = true;
        mFBNativeAd = new FotoNativeAd(mContext);
        mFBNativeAd
                .setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                    public void onLoaded(FotoNativeInfo ad,
                                         FotoNativeAd.NativeType adType) {
                        log("FbNative -- onLoaded()");
                        EventLogUtil.logEvent("FbBlend:" + mId
                                + " --  FbNative-onLoaded()");
                        mIsLoading = false;
                        mNativeFbIsReady = true;
                        // The loaded content is kept for nativeShow and passed to
                        // InterstitialAdManager under this slot's id.
                        curAdInfo = ad;

                        InterstitialAdManager.getInstance(
                                mContext).setFotoNativeInfo(
                                mId, curAdInfo);

                        // Mirrors the interstitial callback: once native content is ready, the
                        // interstitial starts loading if it is neither ready nor on screen.
                        if (!mFbIsReady && !mIsLoading && !mFbDisplay) {
                            fbLoad();
                        }

                    }

                    public void onFailed(int errorCode,
                                         FotoNativeAd.NativeType adType) {
                        EventLogUtil.logEvent("FbBlend:" + mId
                                + " --  FbNative--onFailed的errcode=="
                                + errorCode);
                        log("FbNative -- onFailed()");
                        mIsLoading = false;
                        // A failure starts no retry here; a later show with nothing to display, or
                        // an adexit broadcast in cache mode, can reload.
                        mNativeFbIsReady = false;
                    }

                    public void onClicked(FotoNativeAd.NativeType adType) {
                        EventLogUtil.logEvent("FbBlend:" + mId
                                + " --  FbNative-onAdClicked()");
                    }

                });
        try {
            EventLogUtil.logEvent("FbBlend:" + mId
                    + " --  FbNative-load()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } catch (Exception ex) {
            // On this path a thrown error is only printed, not reported through the base class.
            ex.printStackTrace();
            mIsLoading = false;
        }
    }

    public boolean nativeShow() {
        try {
            // Returns true as soon as the launch is scheduled. The ready flag is cleared at once,
            // so the ad is scheduled only once; the display flag changes when the runnable runs,
            // mDelay ms later.
            if (curAdInfo != null && mNativeFbIsReady) {
                mNativeFbIsReady = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeDayAndCount();
                        log("FbNative -- show()成功");
                        Intent intent = new Intent(
                                mContext,
                                LaunchFullAdActivity.class);
                        // Needed because the launch comes from a plain Context rather than an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The launch activity receives the slot id in the extra named id.
                        intent.putExtra("id", mId);
                        mContext.startActivity(intent);
                        mNativeFbDisplay = true;
                        EventLogUtil.logEvent("FbBlend:" + mId
                                + " --  FbNative-show()成功");
                    }
                }, mDelay);

                return true;
            }
        } catch (Exception ex) {
            super.reportException(ex);
        }
        log("FbNative -- show()失败");
        return false;
    }

    public void nativeReload() {
        // Reloads the existing native object; when none has been created yet, nothing happens.
        if (!mNativeFbIsReady && !mIsLoading
                && !mNativeFbDisplay) {
            if (mFBNativeAd != null) {
                mNativeFbIsReady = false;
                mIsLoading = true;
                log("FbNative -- reload()");
                EventLogUtil.logEvent("FbBlend:" + mId
                        + " --  FbNative-load()");
                try {
                    mFBNativeAd.loadAd(mId,
                            FotoNativeAd.NativeType.FACEBOOK);
                } catch (Exception ex) {
                    reportException(ex);
                    mIsLoading = false;
                }
            }
        }
    }

    // fb native ad end
    // --------------------------------------------------------------------------------------------

    public void setmProbability(int mProbability) {
        // Changes the threshold used by the next draw in load, reload or show.
        this.mProbability = mProbability;
    }

    public void setmDelayTime(int mDelayTime) {
        // Delay in milliseconds before a scheduled native launch; launches already scheduled keep
        // their old delay.
        this.mDelay = mDelayTime;
    }

    public void setMaxShowCount(int cnt) {
        // Stored in the base-class field; this class does not read it directly.
        mMaxShowCount = cnt;
    }

}
