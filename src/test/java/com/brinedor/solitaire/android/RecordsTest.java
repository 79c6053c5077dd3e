/*
 * Checks how finished and unfinished games are stored per suit, which result the big-win message
 * shows, when the rating dialog comes up, and what the stats screen computes. Bridge calls run as
 * the engine makes them, from a separate thread. Records are read through GameRecordManager one
 * suit at a time. A deal stores an unfinished record and the following win fills it in, so the
 * counts below rely on deals and wins alternating.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RecordsTest extends GameTestBase {

    /** Runs a bridge call as the engine does, from its own thread, then idles the UI thread. */
    private static void fromJs(Runnable call) throws Exception {
        // join waits for the call to return, and idle then runs whatever it posted to the UI
        // thread, so the checks see its effects.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        idle();
    }

    private static void deal(int suit) throws Exception {
        fromJs(() -> AndroidLauncher.startNewGame(0, suit));
    }

    private static void win(int score, int seconds, int moves, int suit) throws Exception {
        // The fourth argument is 0 in every test.
        fromJs(() -> AndroidLauncher.gameOver(score, seconds, moves, 0, suit));
    }

    private static List<GameRecord> records(int suit) {
        return GameRecordManager.getInstance(RuntimeEnvironment.getApplication()).getAllRecord(suit);
    }

    private static String lastJsCall() {
        List<String> calls = jsCalls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void dealAndWinAreStoredAndTheBestWinIsShown() throws Exception {
        launch();
        deal(1);
        // A deal alone stores a record marked not successful.
        assertEquals(0, records(1).get(0).getIs_success());

        win(500, 120, 90, 1);
        GameRecord record = records(1).get(0);
        assertEquals(1, record.getIs_success());
        assertEquals(500, record.getScore());
        assertEquals(120, record.getTime());
        assertEquals(90, record.getMove());
        assertEquals("g_showBigWin({\"score\":500,\"second\":120,\"move\":90})", lastJsCall());

        deal(1);
        // A lower second win is stored as its own record, yet the big-win message repeats the
        // earlier 500-point result rather than the new 300.
        win(300, 200, 150, 1);
        assertEquals(2, records(1).size());
        assertEquals(300, records(1).get(1).getScore());
        assertEquals("g_showBigWin({\"score\":500,\"second\":120,\"move\":90})", lastJsCall());
    }

    @Test
    public void winWithoutItsDealIsStored() throws Exception {
        launch();
        // With no deal first, the win still creates a successful record of its own.
        win(400, 100, 80, 2);
        List<GameRecord> stored = records(2);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getIs_success());
        assertEquals(400, stored.get(0).getScore());
        assertEquals("g_showBigWin({\"score\":400,\"second\":100,\"move\":80})", lastJsCall());
    }

    private static void winUntil(int wins, int from) throws Exception {
        // Plays games for index from up to wins minus one, cycling suits 1 to 4; for example,
        // winUntil(4, 0) plays suits 1, 2, 3 and 4, and afterwards the total win count equals
        // wins.
        for (int i = from; i < wins; i++) {
            deal(1 + i % 4);
            win(100, 60, 50, 1 + i % 4);
        }
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        // Each button used here must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogComesAtTheFifthWinUntilTheAppIsPraised() throws Exception {
        AndroidLauncher launcher = launch();
        // Drains the intents queued by launch, so later reads see only those started from the
        // dialog.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        winUntil(4, 0);
        assertNull(ShadowDialog.getLatestDialog());

        // 5th win: closing changes nothing
        winUntil(5, 4);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof FiveFractionDialog);
        assertTrue(first.isShowing());
        click(first, R.id.five_dlg_btn_close);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(GlobalData.isAppPraised(launcher));

        // 15th win: three stars send the feedback mail
        winUntil(14, 5);
        // Wins 6 to 14 raise no new dialog, so the latest one is still the first.
        assertSame(first, ShadowDialog.getLatestDialog());
        winUntil(15, 14);
        Dialog second = ShadowDialog.getLatestDialog();
        // Picking the third star selects stars up to it but not the fourth. Rating with three
        // stars starts a chooser over a mailto mail instead of the store, and the app stays
        // unpraised.
        second.findViewById(R.id.five_dlg_star3).performClick();
        assertTrue(second.findViewById(R.id.five_dlg_star3).isSelected());
        assertFalse(second.findViewById(R.id.five_dlg_star4).isSelected());
        click(second, R.id.five_dlg_btn_rate);
        Intent mail = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        assertFalse(GlobalData.isAppPraised(launcher));

        // 35th win: five stars open the store page and end the prompts
        winUntil(35, 15);
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(third != second && third.isShowing());
        // Rate is clicked here without picking a star, which opens the store page for this package
        // and marks the app praised.
        click(third, R.id.five_dlg_btn_rate);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + launcher.getPackageName()));
        assertTrue(GlobalData.isAppPraised(launcher));

        // Once the app is praised, twenty more wins bring no new dialog.
        winUntil(55, 35);
        assertSame(third, ShadowDialog.getLatestDialog());
    }

    private static String figure(StatsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }

    @Test
    public void statsScreenShowsTheFiguresOfTheSetSuit() throws Exception {
        AndroidLauncher launcher = launch();
        // Suit 2 ends with three records: two won and the last deal unfinished. The suit 1 win
        // stays out of its figures.
        deal(2);
        win(300, 100, 80, 2);
        deal(1);
        win(900, 50, 60, 1);
        deal(2);
        win(500, 200, 120, 2);
        deal(2);
        new CocosAssetManager(launcher).setSuitNum(2);

        AndroidLauncher.showSetting();
        idle();
        launcher.findViewById(R.id.setting_item_stats).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        // Win times of 100 s and 200 s read 1:40 and 3:20, and their mean of 150 s reads 2:30;
        // moves of 80 and 120 give the fewest and the most, and 500 is the top score.
        String[] expected = { "Suits: 2", "Games played: 3", "Games won: 2", "Games lost: 1",
                "Shortest win time: 1:40", "Longest win time: 3:20", "Average win time: 2:30",
                "Top score: 500", "Fewest moves: 80", "Most moves: 120" };
        int[] ids = { R.id.stats_text_suit, R.id.stats_text_played, R.id.stats_text_won, R.id.stats_text_lost,
                R.id.stats_text_shortest, R.id.stats_text_longest, R.id.stats_text_average,
                R.id.stats_text_top_score, R.id.stats_text_fewest_moves, R.id.stats_text_most_moves };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], figure(stats, ids[i]));
        }
        stats.findViewById(R.id.stats_btn_back).performClick();
        assertTrue(stats.isFinishing());

        // a suit with no records shows zeros
        new CocosAssetManager(launcher).setSuitNum(4);
        stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        assertEquals("Games played: 0", figure(stats, R.id.stats_text_played));
        assertEquals("Average win time: 0:00", figure(stats, R.id.stats_text_average));
        assertEquals("Top score: 0", figure(stats, R.id.stats_text_top_score));
    }
}
