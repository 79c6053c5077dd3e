/*
 * Robolectric tests that drive the launcher's settings fragment and check every change in three
 * places: the widget state, the stored preference as read back by a fresh CocosAssetManager, and
 * the exact JS call string recorded in jsCalls(). openSettings launches the launcher, switches to
 * SettingFragment and returns its view, and it must run before anything touches the launcher
 * field. click idles after each tap so that posted work finishes before the assertions run. The
 * first test also parses getConfigDataToJs as JSON to show that the startup config combines stored
 * preferences with the theme GameThemeManager holds.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.Helper.PreferencesUtils;
import com.brinedor.solitaire.android.fragments.GameFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The startup settings for JS, the settings screen and the help screen. */
public class SettingsTest extends GameTestBase {
    /**
     * Application context used to build CocosAssetManager instances; each new instance reads back
     * whatever the settings screen has just stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openSettings, so every test that reads it opens settings first.
     */
    private AndroidLauncher launcher;

    /**
     * The instanceof check makes sure later findViewById calls search the settings view tree and
     * not the game screen.
     */
    private View openSettings() throws Exception {
        launcher = launch();
        AndroidLauncher.showSetting();
        idle();
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.main_container) instanceof SettingFragment);
        return SettingFragment.instance().getView();
    }

    /**
     * Idling after the click lets any work the handler posted to the main looper run before the
     * caller asserts on stored values or JS calls.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Counts exact matches only, so the quoting must match, e.g. g_settingColorSuit("2"); a call
     * formatted any other way counts as zero.
     */
    private static int count(String call) {
        return Collections.frequency(jsCalls(), call);
    }

    @Test
    public void configDataFollowsTheStoredSettingsAndTheCurrentTheme() throws Exception {
        View root = openSettings();
        JSONObject json = new JSONObject(AndroidLauncher.getConfigDataToJs());
        // unset preferences give their defaults: suit 1, auto orientation, unrestricted on, left hand off
        assertEquals(1, json.getInt("suit"));
        // The key is spelled "orientatation" because that is the key the config JSON uses.
        assertEquals(0, json.getInt("orientatation"));
        assertTrue(json.getBoolean("unrestricted"));
        assertFalse(json.getBoolean("leftHandMode"));
        assertTrue(json.getBoolean("isNoAds"));

        GameTheme current = GameThemeManager.getInstance().getCurrentGameTheme();
        // The loop keeps the last theme whose face and table ids both differ from the current
        // theme's, so the id assertions below cannot pass by coincidence. If no theme qualifies,
        // other stays null and the next line throws.
        GameTheme other = null;
        for (GameTheme theme : GameThemeManager.getInstance().getGameThemes()) {
            if (theme.getCardFaceID() != current.getCardFaceID() && theme.getCardTableID() != current.getCardTableID()) {
                other = theme;
            }
        }
        // This only stores the theme id; the config read further down shows the id takes effect.
        GameThemeManager.getInstance().saveCurrentGameThemeId(other.getThemeId());
        click(root, R.id.setting_btn_suit3);
        click(root, R.id.setting_btn_landscape);
        click(root, R.id.setting_item_check_leftHandMode);

        // The second config read goes through a manager built after the clicks and after the theme
        // id was saved.
        launcher.assets = new CocosAssetManager(launcher);
        json = new JSONObject(AndroidLauncher.getConfigDataToJs());
        assertEquals(3, json.getInt("suit"));
        assertEquals(2, json.getInt("orientatation"));
        assertTrue(json.getBoolean("leftHandMode"));
        assertEquals(other.getCardFaceID(), json.getInt("cardFaceId"));
        assertEquals(other.getCardBackID(), json.getInt("cardBackId"));
        assertEquals(other.getCardTableID(), json.getInt("backgroundId"));
        // the theme's ids are stored as the settings' own
        CocosAssetManager stored = new CocosAssetManager(app);
        assertEquals(other.getCardFaceID(), stored.FACE_CARD_ID);
        assertEquals(other.getCardTableID(), stored.TABLE_CLOTH_ID);
    }

    @Test
    public void settingsScreenShowsStoresAndSendsEachChange() throws Exception {
        // These values are stored before the screen opens, so the checks below prove the screen
        // starts from storage: suit 3 checks suit3, orientation 2 checks landscape, and SHOW_TIME
        // false clears showTime.
        PreferencesUtils.putInt(app, "SUIT_NUM", 3);
        PreferencesUtils.putInt(app, "ORIENTATION", 2);
        PreferencesUtils.putBoolean(app, "SHOW_TIME", false);
        View root = openSettings();
        assertTrue(((CompoundButton) root.findViewById(R.id.setting_btn_suit3)).isChecked());
        assertFalse(((CompoundButton) root.findViewById(R.id.setting_btn_suit1)).isChecked());
        assertTrue(((CompoundButton) root.findViewById(R.id.setting_btn_landscape)).isChecked());
        assertFalse(((CompoundButton) root.findViewById(R.id.setting_btn_auto)).isChecked());
        assertFalse(((CompoundButton) root.findViewById(R.id.setting_item_check_showTime)).isChecked());
        assertTrue(((CompoundButton) root.findViewById(R.id.setting_item_check_showScore)).isChecked());

        // each switch stores its new value (a new CocosAssetManager reads it back) and tells JS
        Object[][] switches = {
                {R.id.setting_item_check_sound, "SOUND_ENABLED", "g_settingSoundStatus"},
                {R.id.setting_item_check_backgroundMusic, "BG_MUSIC", "g_nativeCall_settingBgMusic"},
                {R.id.setting_item_check_allWinning, "ALL_WINNING", "g_settingWinningStatus"},
                {R.id.setting_item_check_showScore, "SHOW_SCORE", "g_settingShowScore"},
                {R.id.setting_item_check_showTime, "SHOW_TIME", "g_settingShowTime"},
                {R.id.setting_item_check_showMove, "SHOW_MOVES", "g_settingShowMoves"},
                {R.id.setting_item_check_unrestrictedDeal, "UNRESTRICTED", "g_settingUnrestrictedDeal"},
                {R.id.setting_item_check_autoHint, "AUTO_HINTS", "g_settingAutoHints"},
                {R.id.setting_item_check_leftHandMode, "LEFT_HAND_MODE", "g_settingLeftHandMode"}};
        for (Object[] s : switches) {
            // The expected value is the opposite of the current check state, so the loop holds
            // whatever state each switch starts in.
            boolean now = !((CompoundButton) root.findViewById((Integer) s[0])).isChecked();
            click(root, (Integer) s[0]);
            // Reflection reads the public boolean field whose name equals the preference key. A
            // key that names no field throws NoSuchFieldException and fails the test.
            assertEquals((String) s[1], now, CocosAssetManager.class.getField((String) s[1]).getBoolean(new CocosAssetManager(app)));
            // For example, if sound starts on, the tap makes now false and exactly one
            // g_settingSoundStatus("false") must have been sent.
            assertEquals(1, count(s[2] + "(\"" + now + "\")"));
        }

        // a suit is stored and sent once: a second tap on the same suit sends nothing
        click(root, R.id.setting_btn_suit2);
        // Because the count stays 1 after the second tap, a repeated selection must not send the
        // call again.
        click(root, R.id.setting_btn_suit2);
        assertEquals(1, count("g_settingColorSuit(\"2\")"));
        assertEquals(2, new CocosAssetManager(app).SUIT_NUM);

        // portrait sends "0", landscape "1", auto nothing; each is stored and requested
        click(root, R.id.setting_btn_protrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        // The stored codes differ from the JS codes: portrait is stored as 1 and landscape as 2,
        // while JS receives "0" and "1".
        assertEquals(1, new CocosAssetManager(app).ORIENTATION);
        click(root, R.id.setting_btn_landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());
        assertEquals(2, new CocosAssetManager(app).ORIENTATION);
        click(root, R.id.setting_btn_auto);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, launcher.getRequestedOrientation());
        assertEquals(0, new CocosAssetManager(app).ORIENTATION);
        // Auto sends nothing, so the single "0" comes from the portrait tap and the single "1"
        // from the one landscape tap in this test.
        assertEquals(1, count("g_settingOrientatation(\"0\")"));
        assertEquals(1, count("g_settingOrientatation(\"1\")"));

        // Back replaces the settings fragment with the game fragment in the same container.
        click(root, R.id.setting_btn_back);
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.main_container) instanceof GameFragment);
    }

    @Test
    public void helpRowOpensTheHelpTextAndItsBackClosesIt() throws Exception {
        click(openSettings(), R.id.setting_item_help);
        // The help row only starts HelpActivity with an intent, so the test builds the activity
        // itself from that intent.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        ArrayList<View> found = new ArrayList<>();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
        assertTrue(text, text.contains("Spider Solitaire is played with two decks"));
        // The back control is found by its label text rather than by id; if no view has that text,
        // found.get(0) throws.
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.label_back), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // isFinishing shows that the back click finished the help activity.
        assertTrue(help.isFinishing());
    }
}
