/*
 * Gives every test a launched game and a clean start. launch waits for the application's
 * background theme setup, then builds AndroidLauncher from the launcher intent. After each test,
 * resetStatics sets a list of static fields back to their defaults by reflection and empties the
 * shared logs and caches, so nothing from one test leaks into the next. waitFor repeatedly idles
 * the main looper and checks a condition, which is how tests wait for work on other threads.
 */
package com.brinedor.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: starts the game as Android does and clears the app's singletons after
 * each test, so the next test's GameApplication starts from nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Each entry is a class name and a static field name joined by '#'. The fields are reached by
     * reflection, so a renamed field makes resetStatics fail with NoSuchFieldException.
     */
    private static final String[] STATICS = {
            "com.brinedor.solitaire.android.AndroidLauncher#s_instance",
            "com.brinedor.solitaire.android.BaseActivity#foregroundActivityCount",
            "com.brinedor.solitaire.android.ClickSoundUtil#instance",
            "com.brinedor.solitaire.android.fragments.BaseFragment#parentActivity",
            "com.brinedor.solitaire.android.fragments.GameFragment#instance",
            "com.brinedor.solitaire.android.fragments.SettingFragment#instance",
            "com.brinedor.solitaire.android.fragments.GameThemeSettingFragment#instance",
            "com.brinedor.solitaire.android.theme.GameThemeManager#instance",
            "com.brinedor.solitaire.android.theme.ThemeAdapter#shownAdapter",
            "com.brinedor.solitaire.android.theme.plugin.ThemePluginManager#instance",
            "com.brinedor.solitaire.datastore.GameRecordManager#instance",
            "com.brinedor.solitaire.datastore.DBHelper#instance",
            "com.brinedor.solitaire.adUtils.InterstitialAdManager#instance",
            "com.brinedor.solitaire.adUtils.ChartboostUtil#instance",
            "com.brinedor.solitaire.adUtils.GlobalData#instance",
            "com.brinedor.solitaire.adUtils.GlobalData#lastClickTime",
            "com.brinedor.solitaire.netUtils.NetUtil#instance",
            "com.brinedor.solitaire.netUtils.NetSharePreference#instance",
    };

    @After
    public void resetStatics() throws Exception {
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Class<?> type = field.getType();
            // int gets 0, long gets 0L and every other type gets null, so each listed field must
            // be a reference, an int or a long; for a primitive of any other type, set would
            // throw.
            field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null);
        }
        // Static collections kept by the ad, analytics and engine classes also outlive a test, so
        // they are emptied too.
        Field adCache = com.zalrara.pluto.a.NativeAdLoader.class.getDeclaredField("adCache");
        adCache.setAccessible(true);
        ((java.util.Map<?, ?>) adCache.get(null)).clear();
        com.flurry.android.FlurryAgent.getLoggedEvents().clear();
        com.tbs.cblib.CBAd.getShown().clear();
        Cocos2dxJavascriptJavaBridge.getScripts().clear();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper and sleeps until the condition holds, for work on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of real elapsed time, measured with System.nanoTime.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            Boolean ok;
            try {
                // A condition that throws, for example because an object it reads is not built
                // yet, counts as not met rather than ending the wait.
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) {
                return;
            }
            // The deadline is checked after the condition, so a condition that is already true
            // passes even past the deadline.
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // A short real sleep lets the other threads progress between polls, since idling only
            // runs main-looper work.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until GameApplication's theme thread has seeded the default themes and its first
     * download (theme 115) has ended: that download's retries sleep on Robolectric's clock.
     */
    protected static void waitForThemes() throws Exception {
        // A listener still registered for theme 115 means its download is running, so the wait
        // needs both the stored flag and no listener.
        waitFor(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("game_theme_manager", Context.MODE_PRIVATE).getBoolean("isDefaultDataAdded1", false)
                && GameThemeManager.getInstance().getDownloadGameThemeListener(115) == null);
    }

    /** Starts AndroidLauncher from the launcher intent and takes it to resumed. */
    protected static AndroidLauncher launch() throws Exception {
        waitForThemes();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start and resume and makes it visible, and the
        // idle after it runs what those steps posted.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
        idle();
        return launcher;
    }

    /** The JS calls made so far, oldest first. */
    protected static List<String> jsCalls() {
        // The copy is taken while holding the script list's own lock, so callers get a snapshot
        // they can walk while the engine keeps appending.
        synchronized (Cocos2dxJavascriptJavaBridge.getScripts()) {
            return new ArrayList<>(Cocos2dxJavascriptJavaBridge.getScripts());
        }
    }
}
