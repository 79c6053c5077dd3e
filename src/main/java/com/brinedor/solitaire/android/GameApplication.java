/*
 * Application startup. It turns on crash reporting and analytics, loads the click sounds,
 * configures the image loader, and initializes the interstitial manager, the recommend-dialog
 * counter and the push helper, in that order. getInstance exposes the object. If no user id is
 * stored, a background task looks up the advertising id, falls back to ANDROID_ID when that lookup
 * fails, and stores a non-empty result. Theme plugin setup runs on a separate thread that has its
 * own Looper. The push listener callbacks only write to the log.
 */
package com.brinedor.solitaire.android;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.dialogs.RecommendDialog;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

public class GameApplication extends Application implements PushHelprLisener {

    private static GameApplication instance;

    public static String userID = "";
    public static boolean adIDValid = false;

    @Override
    public void onCreate() {
        super.onCreate();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        // Assigned before the background tasks below, because they reach the context through
        // getInstance.
        instance = this;
        Fabric.with(this, new Crashlytics());
        FlurryAgent.init(this, BuildConfig.FLURRY_ID);
        FlurryAgent.setReportLocation(false);
        // The order of this array fixes the sound indexes. Index 0, the button click, is what
        // bindClickSound(view) and the help screen's back button play.
        ClickSoundUtil.getInstance().init(getApplicationContext(), new int[]{R.raw.sfx_btn_click, R.raw.switch_sound, R.raw.win, R.raw.undo, R.raw.button_switch, R.raw.datebtn});

        userID = NetSharePreference.getInstance(this).getUserId();
        if (userID == null || "".equalsIgnoreCase(userID) || userID.length() == 0) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        // Throws when the lookup is unavailable. The exception is caught and
                        // adInfo stays null, which selects the ANDROID_ID fallback.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameApplication.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the lookup succeeds but returns an empty id, userID stays empty,
                    // adIDValid stays false and ANDROID_ID is not tried.
                    if (null != adInfo) {
                        userID = adInfo.getId();
                        if (!TextUtils.isEmpty(userID)) {
                            adIDValid = true;
                        }
                    } else {
                        userID = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }


                    // Only a non-empty id is stored. Otherwise the next launch repeats the lookup.
                    if (userID != null && userID.length() > 0) {
                        NetSharePreference.getInstance(GameApplication.this).setUserId(userID);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                }
            }.execute();
        }

        // doRun runs after Looper.prepare, so code in it has a Looper on this thread. Looper.loop
        // then blocks and keeps the thread alive to process queued messages.
        new LooperThread() {

            @Override
            public void doRun() {
                ThemePluginManager.getInstance().init(
                        GameApplication.getInstance().getApplicationContext());
            }

        }.start();

        /** 初始化图片加载器 */
        if (!ImageLoader.getInstance().isInited()) {
            // Memory cache is 10 MB. Disk cache is 30 MB, capped at 1000 files named by MD5. LIFO
            // means the newest requests load first. The isInited guard stops a second init.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(30 * 1024 * 1024)
                    .diskCacheFileCount(1000)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }

        InterstitialAdManager.getInstance(getApplicationContext()).init();

        RecommendDialog.setAppStartCount(getApplicationContext());
        // Passing this registers the callbacks below as the push helper's listener.
        PushHelpr.init(getApplicationContext(), getString(R.string.app_name), AndroidLauncher.class, R.drawable.logo, R.drawable.logo, "YOUR_GCM_SENDER_ID", false, this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate initializes the libraries.
        MultiDex.install(this);
    }

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public Notification getNotification(Context context, String s, String s1, int i, Bitmap bitmap) {
        return null;
    }

    @Override
    public void logFabricEvent(String key) {
        Log.e("GCMToken", "token1:" + key);
    }

    @Override
    public void logFabricEvent(String key, String key1, String value) {
        // Only events tagged with the push token tag are logged. All others are dropped.
        if (key.equalsIgnoreCase(PushHelpr.GCMTOKENTAG)) {
            Log.e("GCMToken", "token3:" + key1 + ":" + value);
        }
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e("GCMToken", "token2:" + throwable.getMessage());
    }

    /** Thread with its own Looper, running doRun() before entering the loop. */
    abstract class LooperThread extends Thread {
        public abstract void doRun();

        @Override
        public void run() {
            Looper.prepare();
            doRun();
            // This thread was built without a Runnable, so Thread.run returns at once and the loop
            // starts right after doRun.
            super.run();
            Looper.loop();
        }
    }
}
