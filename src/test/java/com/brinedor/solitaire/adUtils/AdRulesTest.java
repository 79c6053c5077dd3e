/*
 * Drives KiKaNativeInterstitial, FbBlend, FbInterstitial and FbNativeInterstitial through init,
 * load and show, moves Robolectric's clock with idle and idleFor, and checks their ready and
 * loading flags, the activities they start and their shown counts.
 */
package com.brinedor.solitaire.adUtils;

import static com.brinedor.solitaire.adUtils.AdsTest.idleFor;
import static com.brinedor.solitaire.adUtils.AdsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.LaunchFullAdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the interstitials rest on, through real subclasses of BaseInterstitial. Their package is
 * instrumented so that System.currentTimeMillis in it follows Robolectric's clock.
 */
@Config(instrumentedPackages = "com.brinedor.solitaire.adUtils")
public class AdRulesTest extends GameTestBase {

    /**
     * One minute in milliseconds, the unit the init calls are given.
     */
    private static final int MINUTE = 60 * 1000;
    /**
     * Every ad gets the test application, whose started activities the checks read through
     * shadowOf.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyLimitHoldsUntilANewDayAndAStaleAdIsReloadedNotShown() {
        KiKaNativeInterstitial k = new KiKaNativeInterstitial();
        k.init("kika-rule", "", 1, MINUTE, app, true, 0, 0, 1);
        idle();
        // The first show uses the ad loaded during init. After the reload the ad is ready yet
        // refused, so the refusal comes from the limit, not from readiness.
        assertTrue(k.show());
        k.load();
        idle();
        assertFalse(k.show());
        assertTrue(k.mIsReady);

        // Moving 25 hours ahead crosses into a new day, but the ready ad is now stale, so show
        // reloads it instead of showing; the idle then lets that load finish.
        idleFor(25L * 60 * MINUTE);
        assertFalse(k.show());
        assertTrue(k.mIsLoading && !k.mIsReady);
        idle();
        assertTrue(k.show());
        assertEquals(1, shows("kika-rule"));
    }

    @Test
    public void fbBlendShowsItsOtherSourceWhenThePreferredIsNotReady() {
        FbBlend b = new FbBlend();
        b.init("blend-rule", "", 1, 60 * MINUTE, app, true, 100, 0, 5);
        idle();
        // The first show opens the native ad, which is seen as a started LaunchFullAdActivity.
        assertTrue(b.show());
        idle();
        assertEquals(LaunchFullAdActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The native ad is on screen, so the interstitial shows instead.
        assertTrue(b.show());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, shows("blend-rule"));
    }

    @Test
    public void aDelayedNativeShowIsScheduledOnce() {
        FbBlend b = new FbBlend();
        b.init("blend-delay", "", 1, 60 * MINUTE, app, true, 100, 500, 5);
        idle();
        assertTrue(b.show());
        assertTrue(b.show());
        // Both shows fall within the delay, and after 600 ms exactly one LaunchFullAdActivity
        // start is found, since the next lookup is empty.
        idleFor(600);
        assertEquals(LaunchFullAdActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadLeavesTheSlotNotReady() {
        FbInterstitial f = new FbInterstitial();
        f.init("", "", 1, 60 * MINUTE, app, true, 0, 0, 5);
        FbNativeInterstitial n = new FbNativeInterstitial();
        n.init("", "", 1, 60 * MINUTE, app, true, 0, 0, 5);
        // With these inits both loads fail, so after idle neither ad is ready or still loading,
        // and show refuses.
        idle();
        assertFalse(f.mIsReady || f.mIsLoading || f.show());
        assertFalse(n.mIsReady || n.mIsLoading || n.show());
    }
}
