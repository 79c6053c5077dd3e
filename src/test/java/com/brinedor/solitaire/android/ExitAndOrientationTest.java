/*
 * Drives the launcher's back and exit handling, its requested orientation, the messages it sends
 * the game's script, and the analytics bridge. Outgoing script calls are read from the jsCalls
 * record and counted by exact text. The exit prompt is found by searching the launcher window's
 * view tree for a shown button with a given label. Each static bridge call is followed by idle
 * before its effect is checked.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.fragments.GameFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Back and exit, orientation, the start scene and the log bridge. */
public class ExitAndOrientationTest extends GameTestBase {

    /**
     * Counts exact matches only, so the argument text, quotes included, must agree.
     */
    private static int count(String call) {
        return Collections.frequency(jsCalls(), call);
    }

    /**
     * Depth-first search for a Button with the exact label that is shown, meaning attached and
     * visible along with all its ancestors. A hidden or removed prompt button is therefore not
     * found, which lets null mean the prompt is gone.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts from the launcher window's decor view, so only buttons inside that window are found.
     */
    private static Button prompt(AndroidLauncher launcher, String text) {
        return button(launcher.getWindow().getDecorView(), text);
    }

    @Test
    public void backLeavesTheScreenThenThePlayPanelThenAsksToExit() throws Exception {
        AndroidLauncher launcher = launch();
        AndroidLauncher.showSetting();
        idle();
        launcher.onBackPressed();
        idle();
        // Back from settings puts the game fragment back in main_container instead of asking to
        // exit.
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.main_container) instanceof GameFragment);

        // the play panel takes the first back
        AndroidLauncher.setShowPlayPannel(true);
        idle();
        launcher.onBackPressed();
        idle();
        // This back only sends the hide-panel call, once and with an empty argument; no prompt
        // appears.
        assertEquals(1, count("g_hidePlayPannel(\"\")"));
        assertNull(prompt(launcher, "Exit"));

        // then back asks to exit; with the prompt up, the ad manager takes back and closes it
        launcher.onBackPressed();
        idle();
        assertTrue(prompt(launcher, "Exit") != null);
        launcher.onBackPressed();
        idle();
        assertNull(prompt(launcher, "Exit"));

        // cancel leaves everything as it was
        launcher.onBackPressed();
        idle();
        prompt(launcher, "Cancel").performClick();
        idle();
        assertNull(prompt(launcher, "Exit"));
        assertFalse(launcher.isFinishing());
        assertEquals(0, count("g_exitGameSaveData(\"\")"));
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.main_container).isVisible());

        // the settings "exit" asks too, and exit saves and ends the game
        AndroidLauncher.showSetting();
        idle();
        SettingFragment.instance().getView().findViewById(R.id.setting_btn_exit).performClick();
        idle();
        prompt(launcher, "Exit").performClick();
        idle();
        assertEquals(1, count("g_exitGameSaveData(\"\")"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void backAfterTheLauncherIsRecreatedOnSettingsReturnsToTheGame() throws Exception {
        waitForThemes();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        idle();
        AndroidLauncher.showSetting();
        idle();
        // Recreating the launcher while settings is shown must still leave back returning to the
        // game fragment rather than asking to exit.
        controller.recreate();
        idle();
        AndroidLauncher launcher = controller.get();
        launcher.onBackPressed();
        idle();
        assertNull(prompt(launcher, "Exit"));
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.main_container) instanceof GameFragment);
    }

    @Test
    public void orientationFollowsTheSettingAndChangesReachJs() throws Exception {
        waitForThemes();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        AndroidLauncher launcher = controller.get();
        idle();

        // Each row pairs a value of the ORIENTATION setting with the orientation the launcher must
        // request: 1 gives portrait, 2 sensor landscape and 0 free sensor rotation.
        int[][] requested = {{1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {2, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}, {0, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] r : requested) {
            launcher.assets.ORIENTATION = r[0];
            AndroidLauncher.resumeScreenRotate();
            idle();
            assertEquals(r[1], launcher.getRequestedOrientation());
        }

        // a change to another orientation sends the design size and the orientation, once
        RuntimeEnvironment.setQualifiers("+land");
        // The second change reports the same orientation, and the count of 1 below shows that the
        // repeat sends nothing.
        controller.configurationChange();
        controller.configurationChange();
        idle();
        List<String> calls = jsCalls();
        assertEquals(1, count("g_settingOrientatation(\"1\")"));
        // The design size call sits just before the final call, and its JSON holds orientation 1
        // for the landscape change.
        assertTrue(calls.get(calls.size() - 2).matches("g_setOrientationDesignSize\\(\\{.*\"orientation\":1.*\\}\\)"));
        // Locking rotation keeps the current landscape as sensor landscape, which still lets the
        // device turn it end over end.
        AndroidLauncher.disableScreenRotate();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());

        // the start scene hears of every change while it is on
        AndroidLauncher.startStartScene();
        idle();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        // While the start scene is on, turning to portrait sends the general call with 0 and the
        // start-scene call with 1.
        assertEquals(1, count("g_settingOrientatation(\"0\")"));
        assertEquals(1, count("g_settingStartSceneOrientation(\"1\")"));
        AndroidLauncher.disableScreenRotate();
        idle();
        // Locking now, in portrait, requests sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launcher.getRequestedOrientation());
        AndroidLauncher.overStartScene();
        idle();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // After overStartScene, the start scene gets no message, while the general landscape call
        // is sent again, making two in all.
        assertEquals(0, count("g_settingStartSceneOrientation(\"2\")"));
        assertEquals(2, count("g_settingOrientatation(\"1\")"));
    }

    @Test
    public void jsEventsReachTheAnalytics() throws Exception {
        launch();
        List<String> events = FlurryAgent.getLoggedEvents();
        int before = events.size();
        // An empty key logs the bare event name and drops the value; a non-empty key logs a
        // one-entry map of key to value.
        AndroidLauncher.JSLogEvent("Deal", "", "ignored");
        AndroidLauncher.JSLogEvent("Undo", "mode", "random");
        idle();
        // Runtime errors are logged as the RuntimeError event with the file as key and the message
        // as value; the before index leaves out events logged during launch.
        AndroidLauncher.runtimeErrorLog("script.js", "TypeError");
        assertEquals(Arrays.asList("Deal", "Undo {mode=random}", "RuntimeError {script.js=TypeError}"),
                events.subList(before, events.size()));
    }
}
