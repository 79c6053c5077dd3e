/*
 * Checks that background music follows the music setting and whether any of the app's screens is
 * in front, and that click sounds follow the sound setting. The player under test is the last
 * MediaPlayer created, caught by a create listener set before each test. Click sounds are read
 * through reflection from the SoundPool inside ClickSoundUtil.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.fragments.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Background music and click sounds. */
public class MusicTest extends GameTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private MediaPlayer music;

    @Before
    public void initSounds() {
        // MediaPlayer.create needs media info under Robolectric; GameApplication.onCreate ran without it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Keeps the most recently created player in music; the assertions take it to be the
        // background music player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        // Gives the util a pool holding the click sound, which played() later looks up by resource
        // id.
        ClickSoundUtil.getInstance().init(app, new int[]{R.raw.sfx_btn_click});
    }

    private View settingsSwitch(int id) {
        AndroidLauncher.showSetting();
        idle();
        return SettingFragment.instance().getView().findViewById(id);
    }

    @Test
    public void musicPlaysWhileEnabledAndInFront() throws Exception {
        waitForThemes();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();
        assertFalse(music.isPlaying());
        AndroidLauncher.startPlayMusic();
        idle();
        assertTrue(music.isPlaying());

        // another screen in front keeps it; the last one stopping stops it
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        // Music keeps playing while HelpActivity, started just above, is still in front. It stops
        // only when that last screen stops too, and restarting the launcher starts it again.
        controller.pause().stop();
        assertTrue(music.isPlaying());
        help.pause().stop();
        assertFalse(music.isPlaying());
        controller.restart().start().resume();
        idle();
        assertTrue(music.isPlaying());

        // the settings switch turns it off and on again
        View musicSwitch = settingsSwitch(R.id.setting_item_check_backgroundMusic);
        musicSwitch.performClick();
        idle();
        assertFalse(music.isPlaying());
        musicSwitch.performClick();
        idle();
        assertTrue(music.isPlaying());
    }

    @Test
    public void disabledMusicStaysOffAtStart() throws Exception {
        launch();
        // Turning the switch off before startPlayMusic keeps the music silent, so the setting is
        // checked on start and not only when it is toggled.
        settingsSwitch(R.id.setting_item_check_backgroundMusic).performClick();
        idle();
        AndroidLauncher.startPlayMusic();
        idle();
        assertFalse(music.isPlaying());
    }

    @Test
    public void clickSoundsPlayWhileSoundIsOn() throws Exception {
        AndroidLauncher launcher = launch();
        View resume = launcher.findViewById(R.id.main_btn_game_resume);
        touch(resume);
        assertTrue(played());

        settingsSwitch(R.id.setting_item_check_sound).performClick();
        idle();
        // Clears the record of earlier plays so that played() reports only the next touch.
        shadowOf(pool()).clearPlayed();
        touch(resume);
        assertFalse(played());
    }

    /**
     * Sends only ACTION_DOWN, at (1, 1) inside the view, which is enough to trigger the click
     * sound.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Reads the private soundPool field by reflection, so renaming that field breaks this helper.
     */
    private static SoundPool pool() throws Exception {
        Field field = ClickSoundUtil.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(ClickSoundUtil.getInstance());
    }

    private boolean played() throws Exception {
        // Only the click sound's resource id is checked, not how many times it played.
        return shadowOf(pool()).wasResourcePlayed(R.raw.sfx_btn_click);
    }
}
