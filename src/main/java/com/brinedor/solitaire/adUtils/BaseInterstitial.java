/*
 * Base of one interstitial ad slot: init stores the slot's settings, load and reload set the
 * loading flags before a subclass makes its request, and show is left to subclasses. The daily
 * limit rests on two preference entries per slot, the count under the id and the day under the id
 * plus "_day". ShouldShowAD reads them and changeDayAndCount writes them, so a subclass checks
 * before a show and counts after it.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinedor.ads.FotoNativeInfo;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * One interstitial ad slot: its id and settings, its load state, and the daily show limit. The
 * shows of each day are counted in preferences under the slot id, so the limit holds across
 * restarts; a new day starts the count again.
 */
public abstract class BaseInterstitial {

    /**
     * Shared by every slot; entries are kept apart only by the slot id, so two slots given the
     * same id share one count.
     */
    private static final String PREFS_NAME = "interstitial_ad_count";
    private static final Random random = new Random();

    protected String mId;
    protected String mType = "";
    protected Context mContext;
    protected int mPriority;        // the manager tries smaller values first
    protected int mOutTime;         // milliseconds a loaded ad stays fresh
    protected boolean mCacheMode;   // load at init and again after each show
    protected int mProbability;     // 0..100, drawn against rand(0, 100)
    protected int mDelay;           // milliseconds before a delayed show
    protected int mMaxShowCount;    // shows allowed per day

    protected boolean mIsLoading = false;
    protected boolean mIsReady = false;
    /**
     * Tells a first load from a later one: InterstitialAdManager calls load while this is false
     * and reload once it is true.
     */
    protected boolean hasLoad = false;
    protected long mLastInit = 0;   // when the current ad loaded, 0 when none
    protected FotoNativeInfo curAdInfo = null;

    /** channelId is the ad network's app id; the SDKs here need the placement id alone. */
    public void init(String id, String channelId, int priority, int outTime,
                     Context context, boolean isCache, int probability, int delayTime,
                     int maxPolicy) {
        mId = id;
        mPriority = priority;
        mOutTime = outTime;
        mContext = context;
        mCacheMode = isCache;
        mProbability = probability;
        mDelay = delayTime;
        mMaxShowCount = maxPolicy;
    }

    /** Marks a first request as sent: the subclass then asks its SDK for an ad. */
    public void load() {
        hasLoad = true;
        mIsLoading = true;
        mIsReady = false;
    }

    /** Marks a new request as sent for an ad object that already exists. */
    public void reload() {
        mIsLoading = true;
        mIsReady = false;
    }

    public abstract boolean show();

    public void destroy() {
        mIsReady = false;
        curAdInfo = null;
    }

    /** True while today's shows of this slot are under the daily limit. */
    public boolean ShouldShowAD() {
        return showsToday() < mMaxShowCount;
    }

    /** Counts one show for today, starting from zero on a new day. */
    public void changeDayAndCount() {
        // Reads today's count before writing, so on a new day the old count is dropped and 1 is
        // stored; apply() writes in the background.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(mId + "_day", today()).putInt(mId, showsToday() + 1).apply();
    }

    private int showsToday() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A stored day other than today, or none at all, gives 0, so a slot whose day is stale
        // starts over without the old count being cleared first.
        return today().equals(sp.getString(mId + "_day", "")) ? sp.getInt(mId, 0) : 0;
    }

    /** True when the loaded ad is older than its out-time. */
    public boolean isOutTime() {
        // Example: with mOutTime of one hour (3,600,000 ms), an ad loaded at time t is out from t
        // + 3,600,001 ms on; with nothing ready, or mLastInit still 0, it is never out.
        return mIsReady && mLastInit > 0 && getNowTime() - mLastInit > mOutTime;
    }

    public long getNowTime() {
        return System.currentTimeMillis();
    }

    private String today() {
        // The day string uses the device's default time zone, so the count turns over at local
        // midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(getNowTime()));
    }

    /** A random int from min (included) to max (excluded). */
    public int rand(int min, int max) {
        // max must be greater than min, as Random.nextInt throws for a bound of 0 or less; rand(0,
        // 100) gives 0 to 99.
        return min + random.nextInt(max - min);
    }

    public void log(String msg) {
        Log.d("Interstitial", mType + " " + mId + ": " + msg);
    }

    public void reportException(Exception e) {
        log(e.toString());
        Crashlytics.logException(e);
    }
}
