/*
 * Exercises the interstitial ad manager and the game's other ad surfaces under Robolectric,
 * reading results from the shared show counters, each slot entry's ready flag and the activities
 * that shows start. The manager is a per-application singleton whose start and end lists are
 * filled in priority order. An entry that shows is marked not ready until its ad screen is
 * destroyed. Timed work is driven by moving the paused main looper's clock, and each ad screen is
 * built from the exact intent the show queued, so its id extra reaches it.
 */
package com.brinedor.solitaire.adUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.BuildConfig;
import com.brinedor.solitaire.android.LaunchBaiduActivity;
import com.brinedor.solitaire.android.LaunchFullAdActivity;
import com.brinedor.solitaire.android.R;
import com.tbs.cblib.CBAd;
import com.xinmei.adsdk.nativeads.ADFactory;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.zalrara.pluto.a.NativeAdLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ads as the app runs them: start and end slots, pause ad, banner, exit prompt, native ad loader. */
public class AdsTest extends GameTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts live in the interstitial_ad_count preferences, keyed by ad id; an id that was never
     * shown reads 0.
     */
    static int shows(String id) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("interstitial_ad_count", Context.MODE_PRIVATE).getInt(id, 0);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that span, so the timed end-ad waits can be stepped through in slices.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the ad screen that the last show asked for, from its intent. */
    private <T extends Activity> ActivityController<T> nextAdScreen(Class<T> type, String id) {
        // Takes and removes the oldest queued start request, so earlier launches must be drained
        // first. The class and the id extra are checked before the screen is built from that same
        // intent, and setup runs it through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * All ad screens share one layout, so the same ids are read on each; the title carries the
     * slot's id, which ties the shown screen to the entry that was picked.
     */
    private static void assertAdShown(Activity screen, String title) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.home_fm_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) screen.findViewById(R.id.home_fm_ad_action)).getText().toString());
        assertFalse(((TextView) screen.findViewById(R.id.home_fm_ad_content)).getText().toString().isEmpty());
    }

    @Test
    public void managerBuildsBothSlotsInPriorityOrderFromConfigIds() {
        InterstitialAdManager m = InterstitialAdManager.getInstance(app);
        idle();
        List<String> start = new ArrayList<>(), end = new ArrayList<>();
        // Joining class, id and ready flag for each entry lets one list comparison check order,
        // config id and readiness at once; for example, the second start entry must read
        // FbInterstitial, its id, and true.
        for (BaseInterstitial ad : m.startAds) start.add(ad.getClass().getSimpleName() + " " + ad.mId + " " + ad.mIsReady);
        for (BaseInterstitial ad : m.endAds) end.add(ad.getClass().getSimpleName() + " " + ad.mId + " " + ad.mIsReady);
        // FbBlend keeps its state in its own flags, so mIsReady stays false for it.
        assertEquals(Arrays.asList("FbBlend " + BuildConfig.BLEND_FACEBOOK_ONE_HOME_AD + " false",
                "FbInterstitial " + BuildConfig.BLEND_FACEBOOK_TWO_HOME_AD + " true",
                "KiKaNativeInterstitial " + BuildConfig.NATIVB_ONE_HOME_AD + " true"), start);
        assertEquals(Arrays.asList("FbNativeInterstitial " + BuildConfig.BLEND_FACEBOOK_ONE_END_HOME_AD + " true",
                "KiKaNativeInterstitial " + BuildConfig.NATIVB_END_ONE_HOME_AD + " true"), end);
        // The end slot's shared wait in ms, which the timed end-ad test builds on.
        assertEquals(1000, m.mostDelayTimeEnd);

        // The first ad that shows ends the try: FbBlend here, so the lower ones stay ready.
        assertTrue(m.showAd(""));
        idle();
        // Only the shown entry's counter moves; showAd gets an empty id, yet the count lands under
        // the entry's config id.
        assertEquals(1, shows(BuildConfig.BLEND_FACEBOOK_ONE_HOME_AD));
        assertTrue(m.startAds.get(1).mIsReady && m.startAds.get(2).mIsReady);
    }

    @Test
    public void startAndEndAdsThroughTheBridge() throws Exception {
        launch();
        InterstitialAdManager m = InterstitialAdManager.getInstance(app);
        String home = BuildConfig.BLEND_FACEBOOK_ONE_HOME_AD, end = BuildConfig.BLEND_FACEBOOK_ONE_END_HOME_AD;

        // The first start request goes to CBAd's startup interstitial and leaves the home counter
        // at 0; only the second one reaches the slot list.
        AndroidLauncher.showStartAd();
        idle();
        assertEquals(Arrays.asList("INTERSTITIAL:Startup"), CBAd.getShown());
        assertEquals(0, shows(home));
        AndroidLauncher.showStartAd();
        idle();
        assertEquals(1, shows(home));
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // The end ad waits mostDelayTimeEnd + 1000 ms, then its own delay at most.
        AndroidLauncher.showEndAd();
        // Start requests queued so far were drained just above, so nextAdScreen below reads the
        // end ad's intent; endAd is the first end entry, the one expected to show.
        BaseInterstitial endAd = m.endAds.get(0);
        // With mostDelayTimeEnd at 1000 the wait is 2000 ms; idling 1900 ms stops 100 ms short, so
        // nothing has shown and the entry is still ready.
        idleFor(m.mostDelayTimeEnd + 900);
        assertTrue(endAd.mIsReady);
        // A further 1200 ms brings the total to 3100 ms, past 2000 ms plus at most 1000 ms of the
        // ad's own delay, so the show has happened and the entry is taken.
        idleFor(200 + m.mostDelayTimeEnd);
        assertEquals(1, shows(end));
        assertFalse(endAd.mIsReady);
        ActivityController<LaunchFullAdActivity> screen = nextAdScreen(LaunchFullAdActivity.class, end);
        assertAdShown(screen.get(), "FACEBOOK ad " + end);
        screen.get().findViewById(R.id.close).performClick();
        assertTrue(screen.get().isFinishing());
        // Destroying the screen is what hands the entry back, which is why readiness is checked
        // only after this and an idle.
        screen.pause().stop().destroy();
        idle();
        assertTrue(endAd.mIsReady);

        // The start ad after an end ad is skipped, once.
        AndroidLauncher.showStartAd();
        // The count stays at 1 because the first start request after an end ad is dropped; the
        // next one shows and raises it to 2.
        idle();
        assertEquals(1, shows(home));
        AndroidLauncher.showStartAd();
        idle();
        assertEquals(2, shows(home));
    }

    @Test
    public void endSlotFallsToKikaScreenWhenTheFirstIsOverItsDailyLimit() {
        InterstitialAdManager m = InterstitialAdManager.getInstance(app);
        idle();
        BaseInterstitial fbNative = m.endAds.get(0), kika = m.endAds.get(1);
        // A cap of 0 puts the first end entry over its daily limit. showEndAd still succeeds by
        // passing to the KiKa entry, and the skipped entry keeps its ready flag.
        fbNative.mMaxShowCount = 0;
        assertTrue(m.showEndAd(""));
        assertTrue(fbNative.mIsReady);
        assertFalse(kika.mIsReady);
        ActivityController<LaunchBaiduActivity> screen = nextAdScreen(LaunchBaiduActivity.class, kika.mId);
        assertAdShown(screen.get(), "KIKA ad " + kika.mId);
        screen.get().findViewById(R.id.exit).performClick();
        screen.pause().stop().destroy();
        idle();
        assertTrue(kika.mIsReady);
    }

    @Test
    public void pauseShowsMaskWithFacebookAdAndResumeReleasesIt() throws Exception {
        AndroidLauncher launcher = launch();
        AndroidLauncher.pauseGame();
        idle();
        View mask = launcher.findViewById(R.id.mask_game_paused), slot = launcher.findViewById(R.id.home_fm_ad_container);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("FACEBOOK ad " + BuildConfig.PAUSE_FB,
                ((TextView) launcher.findViewById(R.id.home_fm_ad_title)).getText().toString());
        assertTrue(slot.hasOnClickListeners());

        launcher.findViewById(R.id.main_btn_game_resume).performClick();
        idle();
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(jsCalls().toString().contains("g_resumeGame"));
        assertFalse(slot.hasOnClickListeners());
    }

    @Test
    public void bannerOnThemeScreenGoesOnResumeAndBackClosesTheExitPrompt() throws Exception {
        waitForThemes();
        // The launcher is built through a controller, which the pause and resume below need;
        // content's child count is the baseline that the banner and the prompt are measured
        // against.
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();
        AndroidLauncher launcher = c.get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        int views = content.getChildCount();

        AndroidLauncher.openTheme();
        idle();
        assertEquals(views + 1, content.getChildCount());
        View banner = content.getChildAt(views);
        assertEquals("Ad", ((TextView) banner).getText().toString());
        c.pause().resume();
        assertNull(banner.getParent());

        // With no exit prompt up, the manager does not take back and returns false. exitGame then
        // adds the prompt as one more child of content, and back removes it without finishing the
        // launcher.
        assertFalse(InterstitialAdManager.getInstance(app).onBackPressed(launcher));
        launcher.exitGame();
        assertEquals(views + 1, content.getChildCount());
        launcher.onBackPressed();
        assertEquals(views, content.getChildCount());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void nativeAdLoaderServesItsPreloadedAdOnce() throws Exception {
        waitForThemes();
        final List<String> got = new ArrayList<>();
        NativeAdListener.RequestAdListener listener = new NativeAdListener.RequestAdListener() {
            public void onSuccess(NativeAd ad) {
                got.add(ad.getTitle());
            }

            public void onFailure(String msg, int errorCode) {
                got.add("failed " + errorCode);
            }
        };
        ADFactory.ADRequestSetting setting = new ADFactory.ADRequestSetting("oid1");
        NativeAdLoader.loadNativeAd(app, setting, listener);
        idle();
        assertEquals(1, got.size());
        // After 1600 ms the loader has a second ad preloaded, so the next request is answered at
        // once, before any idle, with a different title for oid1.
        idleFor(1600);
        NativeAdLoader.loadNativeAd(app, setting, listener);
        assertEquals(2, got.size());
        assertTrue(got.get(1).endsWith(" for oid1") && !got.get(1).equals(got.get(0)));
        // The preloaded ad is served only once, so this request gets no immediate answer and is
        // served only after an idle.
        NativeAdLoader.loadNativeAd(app, setting, listener);
        assertEquals(2, got.size());
        idle();
        assertEquals(3, got.size());

        // An empty request id is answered with failure code 1001 instead of an ad.
        NativeAdLoader.loadNativeAd(app, new ADFactory.ADRequestSetting(""), listener);
        idle();
        assertEquals("failed 1001", got.get(3));
    }
}
