/*
 * Process-wide singleton that owns two priority-sorted lists of interstitial slots, start and end,
 * built once by init from ids looked up in GlobalData. showAd and showEndAd walk one list in order
 * and stop at the first slot that shows, asking the idle slots they pass to load again. It also
 * keeps native ad info by id and forwards lifecycle, banner and exit-prompt calls to
 * ChartboostUtil. init must run before any show, or the lists are empty and nothing shows.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.Context;

import com.brinedor.ads.FotoNativeInfo;
import com.tbs.cblib.CBAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one ad manager: the interstitials of the start slot and of the end slot, the native
 * ads loaded for the ad screens, and the Chartboost calls of the launcher's lifecycle.
 */
public class InterstitialAdManager {

    /**
     * One hour in milliseconds, the out-time unit passed to the slots in init.
     */
    private static final int HOUR = 60 * 60 * 1000;

    private static InterstitialAdManager instance = null;

    private Context mContext;
    List<BaseInterstitial> startAds = new ArrayList<>();
    List<BaseInterstitial> endAds = new ArrayList<>();
    private Map<String, FotoNativeInfo> nativeInfos = new HashMap<>();

    /** The longest show delay of the end slot; the launcher waits this long before the end ad. */
    public int mostDelayTimeEnd = 0;

    private InterstitialAdManager(Context context) {
        // Keeps the application context so the singleton doesn't hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads can't build two instances; only the first call's context is used
     * and later ones are ignored.
     */
    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    /** Creates the interstitials of both slots; the cached ones start loading at once. */
    public void init() {
        // id key, priority, out-time, cache, probability, delay, shows per day
        add(startAds, new FbBlend(), "BLEND_FACEBOOK_ONE_HOME_AD", 1, HOUR, true, 50, 0, 20);
        add(startAds, new FbInterstitial(), "BLEND_FACEBOOK_TWO_HOME_AD", 2, HOUR, true, 0, 0, 20);
        add(startAds, new KiKaNativeInterstitial(), "NATIVB_ONE_HOME_AD", 3, HOUR / 2, true, 0, 0, 20);
        add(endAds, new FbNativeInterstitial(), "BLEND_FACEBOOK_ONE_END_HOME_AD", 1, HOUR, true, 30, 1000, 10);
        add(endAds, new KiKaNativeInterstitial(), "NATIVB_END_ONE_HOME_AD", 2, HOUR / 2, true, 0, 0, 10);
        // The lists are sorted after adding so the show loop tries priority 1 first;
        // Collections.sort is stable, so equal priorities would keep the order they were added in.
        Comparator<BaseInterstitial> byPriority = new Comparator<BaseInterstitial>() {
            @Override
            public int compare(BaseInterstitial a, BaseInterstitial b) {
                return a.mPriority - b.mPriority;
            }
        };
        Collections.sort(startAds, byPriority);
        Collections.sort(endAds, byPriority);
    }

    private void add(List<BaseInterstitial> slot, BaseInterstitial ad, String key, int priority,
                     int outTime, boolean isCache, int probability, int delay, int maxPolicy) {
        // The channel id goes in empty; the slot id comes from GlobalData's map by key.
        ad.init(getConfigId(key), "", priority, outTime, mContext, isCache, probability, delay, maxPolicy);
        slot.add(ad);
        // Only end-slot delays count, so after init mostDelayTimeEnd is 1000, the larger of 1000
        // and 0.
        if (slot == endAds) {
            mostDelayTimeEnd = Math.max(mostDelayTimeEnd, delay);
        }
    }

    public String getConfigId(String key) {
        return GlobalData.instance().getAdIdFromIdsMap(key);
    }

    public boolean showAd(String from) {
        return show(startAds, from);
    }

    public boolean showEndAd(String from) {
        return show(endAds, from);
    }

    /**
     * Tries the slot's ads by priority until one shows. Those tried before it that have nothing
     * ready and nothing loading are asked for an ad again, for the next time.
     */
    private boolean show(List<BaseInterstitial> slot, String from) {
        for (BaseInterstitial ad : slot) {
            // show() decides alone; true ends the walk, so at most one ad shows per call.
            if (ad.show()) {
                ad.log("shown " + from);
                return true;
            }
            // A slot that is ready but declined, or is already loading, is left alone; only an
            // idle one is asked again, with load the first time and reload after, as hasLoad
            // records.
            if (!ad.mIsReady && !ad.mIsLoading) {
                if (ad.hasLoad) {
                    ad.reload();
                } else {
                    ad.load();
                }
            }
        }
        // False when every slot declined or the list is empty.
        return false;
    }

    public void setFotoNativeInfo(String id, FotoNativeInfo info) {
        // A later put under the same id replaces the earlier info.
        nativeInfos.put(id, info);
    }

    public FotoNativeInfo getFotoNativeInfo(String id) {
        // Null when nothing was stored under the id.
        return nativeInfos.get(id);
    }

    public void onCreate(Activity activity) {
        ChartboostUtil.getInstance().init(activity);
    }

    public void onStart(Activity activity) {
        ChartboostUtil.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        ChartboostUtil.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ChartboostUtil.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ChartboostUtil.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ChartboostUtil.getInstance().onDestroy(activity);
    }

    /** Shows the banner at the bottom of the screen (the theme screen). */
    public void settingShowAD() {
        ChartboostUtil.getInstance().showBannerAd(ChartboostUtil.LOCATION_DEFAULT);
    }

    public void hideBanner() {
        ChartboostUtil.getInstance().removeBannerAd();
    }

    /** Closes the exit prompt if it is on screen; true when it did, so back goes no further. */
    public boolean onBackPressed(Activity activity) {
        final boolean[] closed = {false};
        ChartboostUtil.getInstance().showExit(null, new CBAd.ExitListener() {
            @Override
            public void onExit() {
            }

            @Override
            public void onCancel() {
                closed[0] = true;
            }
        });
        return closed[0];
    }
}
