/*
 * Tests the theme list screen, and supplies static helpers that ThemeDownloadTest also uses:
 * openThemes returns the list, row finds a row by its visible name, changeTheme builds the
 * expected JS call, and clickBack leaves the screen. Picking a theme only marks it; the pick is
 * sent to JS and stored when back is pressed. The custom theme flow runs through
 * CustomGameThemeActivity and an activity result. Locked themes open the dialog that matches their
 * unlock condition. Seeding the default themes runs only once.
 */
package com.brinedor.solitaire.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.CustomGameThemeActivity;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemePlayCountDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeTopScoreDialog;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ThemeScreenTest extends GameTestBase {

    /**
     * Called after launch; the main looper is advanced one second before opening, and the list
     * view comes from the fragment instance.
     */
    static ListView openThemes() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        AndroidLauncher.openTheme();
        idle();
        return (ListView) GameThemeSettingFragment.getInstance().getView().findViewById(R.id.list_view);
    }

    /**
     * getView with a null convertView builds a fresh row each call, so callers fetch the row again
     * after a change instead of reusing an old one. If no name matches, it throws AssertionError.
     */
    static View row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.theme_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Produces the exact string to look for in jsCalls(); for example changeTheme(7, 4, 13) gives
     * g_changeTheme with the JSON object {"card_face":7,"card_back":4,"card_table":13} as a
     * quoted, escaped string.
     */
    static String changeTheme(int face, int back, int table) {
        return "g_changeTheme(" + JSONObject.quote("{\"card_face\":" + face + ",\"card_back\":" + back
                + ",\"card_table\":" + table + "}") + ")";
    }

    static void clickBack() {
        // Waits past the click debounce too, so a back tap soon after opening is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameThemeSettingFragment.getInstance().getView().findViewById(R.id.theme_btn_back).performClick();
        idle();
    }

    @Test
    public void themeScreenMarksCurrentAppliesPickOnBackAndTellsOffline() throws Exception {
        AndroidLauncher launcher = launch();
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline, and opening the theme
        // screen shows NetFaultDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = openThemes();

        NetFaultDialog fault = (NetFaultDialog) ShadowDialog.getLatestDialog();
        assertTrue(fault.isShowing());
        fault.findViewById(R.id.net_fault_btn_ok).performClick();
        assertFalse(fault.isShowing());

        // Even offline, all sixteen seeded themes are listed, starting with a Rose theme and
        // ending with Halloween.
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(((GameTheme) list.getAdapter().getItem(0)).getThemeName().startsWith("Rose"));
        assertEquals("Halloween", ((GameTheme) list.getAdapter().getItem(15)).getThemeName());
        assertEquals(View.VISIBLE, row(list, "Classic").findViewById(R.id.theme_item_mark).getVisibility());
        assertEquals(View.GONE, row(list, "Candy").findViewById(R.id.theme_item_mark).getVisibility());
        assertEquals("Download", ((TextView) row(list, "Castle").findViewById(R.id.theme_item_state)).getText().toString());

        // Tapping Candy moves the mark at once but sends nothing to JS until back is pressed.
        row(list, "Candy").performClick();
        assertEquals(View.VISIBLE, row(list, "Candy").findViewById(R.id.theme_item_mark).getVisibility());
        assertFalse(jsCalls().contains(changeTheme(7, 4, 13)));
        clickBack();

        assertTrue(jsCalls().contains(changeTheme(7, 4, 13)));
        // After back, Candy (theme id 1, ids 7, 4 and 13) is current both in the manager and in
        // the startup config.
        assertEquals(1, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        JSONObject config = new JSONObject(AndroidLauncher.getConfigDataToJs());
        assertEquals(7, config.getInt("cardFaceId"));
        assertEquals(4, config.getInt("cardBackId"));
        assertEquals(13, config.getInt("backgroundId"));
    }

    @Test
    public void customThemeIsStoredAndAppliedThroughActivityResult() throws Exception {
        AndroidLauncher launcher = launch();
        openThemes();
        GameThemeSettingFragment.getInstance().getView().findViewById(R.id.theme_btn_custom).performClick();
        // The custom button starts CustomGameThemeActivity for a result; the test builds that
        // activity from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(CustomGameThemeActivity.class.getName(), request.intent.getComponent().getClassName());

        CustomGameThemeActivity custom = Robolectric.buildActivity(CustomGameThemeActivity.class, request.intent).setup().get();
        ViewGroup faces = custom.findViewById(R.id.custom_theme_faces);
        ViewGroup backs = custom.findViewById(R.id.custom_theme_backs);
        ViewGroup tables = custom.findViewById(R.id.custom_theme_tables);
        // The custom screen offers three faces, three backs and two tables, with the first face
        // selected at the start.
        assertEquals(3, faces.getChildCount());
        assertEquals(3, backs.getChildCount());
        assertEquals(2, tables.getChildCount());
        assertTrue(faces.getChildAt(0).isSelected());
        assertNotNull(((ImageView) tables.getChildAt(1)).getDrawable());
        // Options are found by a tag equal to their id, so a tap on the face tagged 7 selects face
        // 7 and clears the first face.
        faces.findViewWithTag(7).performClick();
        backs.findViewWithTag(5).performClick();
        tables.findViewWithTag(13).performClick();
        assertFalse(faces.getChildAt(0).isSelected());
        custom.findViewById(R.id.custom_theme_btn_ok).performClick();

        // The activity stores the custom theme and returns OK before the launcher has seen the
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        assertTrue(custom.isFinishing());
        GameTheme stored = GameThemeManager.getInstance().getCustomGameTheme();
        assertEquals(7, stored.getCardFaceID());
        assertEquals(5, stored.getCardBackID());
        assertEquals(13, stored.getCardTableID());

        // Handing the result to the launcher applies the stored custom theme: JS gets 7, 5 and 13,
        // the current id becomes -1 and the theme screen closes.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(jsCalls().contains(changeTheme(7, 5, 13)));
        assertEquals(-1, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        assertFalse(GameThemeSettingFragment.getInstance().isVisible());
    }

    @Test
    public void lockedThemesOpenTheDialogOfTheirCondition() throws Exception {
        launch();
        GameThemeManager manager = GameThemeManager.getInstance();
        // Three locked themes with three conditions: medalCount 2, extend '30,1' and extend
        // '5000,0'; the test expects the Medal, play-count and top-score dialogs for them.
        manager.saveGameThemeRecord(GameTheme.from(new JSONObject(
                "{themeId:201,themeName:Medal,themeOrder:1,isLocked:true,medalCount:2}")));
        manager.saveGameThemeRecord(GameTheme.from(new JSONObject(
                "{themeId:202,themeName:Played,themeOrder:1,isLocked:true,extend:'30,1'}")));
        manager.saveGameThemeRecord(GameTheme.from(new JSONObject(
                "{themeId:203,themeName:Score,themeOrder:1,isLocked:true,extend:'5000,0'}")));
        ListView list = openThemes();
        // A locked theme shows its mark view even though it is not the current theme.
        assertEquals(View.VISIBLE, row(list, "Medal").findViewById(R.id.theme_item_mark).getVisibility());

        row(list, "Medal").performClick();
        UnlockThemeDialog medal = (UnlockThemeDialog) ShadowDialog.getLatestDialog();
        assertEquals("x2", ((TextView) medal.findViewById(R.id.unlock_dlg_text_condition)).getText().toString());
        // Go on the medal dialog closes the dialog but leaves the theme screen open.
        medal.findViewById(R.id.unlock_dlg_btn_go).performClick();
        idle();
        assertFalse(medal.isShowing());
        assertTrue(GameThemeSettingFragment.getInstance().isVisible());

        row(list, "Score").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockThemeTopScoreDialog);
        // It is dismissed so the next getLatestDialog call returns the play-count dialog.
        ShadowDialog.getLatestDialog().dismiss();

        row(list, "Played").performClick();
        UnlockThemePlayCountDialog played = (UnlockThemePlayCountDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.condition_play_count, 30),
                ((TextView) played.findViewById(R.id.unlock_dlg_text_condition)).getText().toString());
        // Go on the play-count dialog leaves the theme screen, and the current theme stays at id
        // 0.
        played.findViewById(R.id.unlock_dlg_btn_go).performClick();
        idle();
        assertFalse(GameThemeSettingFragment.getInstance().isVisible());
        assertEquals(0, manager.getNowGameTheme().getThemeId());
    }

    @Test
    public void defaultThemesAreSeededOnlyOnce() throws Exception {
        launch();
        GameThemeManager manager = GameThemeManager.getInstance();
        GameTheme castle = manager.findGameTheme(104);
        // Theme 104 is made local before plugin init runs again; if seeding ran a second time it
        // would reset this record or add duplicates.
        castle.setStoreType(GameTheme.Type.local);
        manager.saveGameThemeRecord(castle);

        ThemePluginManager.getInstance().init(RuntimeEnvironment.getApplication());

        assertEquals(GameTheme.Type.local, manager.findGameTheme(104).getStoreType());
        // The count stays at sixteen and the custom theme keeps its custom type after the repeated
        // init.
        assertEquals(16, manager.getGameThemes().size());
        assertEquals(GameTheme.Type.custom, manager.getCustomGameTheme().getStoreType());
    }
}
