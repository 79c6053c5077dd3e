/*
 * Locks the screen orientation to the launcher's, then fills one TextView per figure by formatting
 * a string resource with a value from GameRecordManager. The values are for the suit count that
 * CocosAssetManager reports. Stored times are taken as seconds and shown as minutes:seconds.
 */
package com.brinedor.solitaire.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.datastore.GameRecordManager;

import java.util.Locale;

/**
 * Statistics screen: the figures GameRecordManager computes from the stored records of the suit
 * set in the settings. Times are shown as minutes:seconds.
 */
public class StatsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation follows what AndroidLauncher last recorded, so this screen doesn't
        // rotate away from the game's.
        if (AndroidLauncher.mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_stats);

        int suit = new CocosAssetManager(this).SUIT_NUM;
        GameRecordManager manager = GameRecordManager.getInstance(this);
        showFigure(R.id.stats_text_suit, R.string.stats_suit, suit);
        showFigure(R.id.stats_text_played, R.string.stats_played, manager.getAllRecordsCount(suit));
        showFigure(R.id.stats_text_won, R.string.stats_won, manager.getAllWinRecordsCount(suit));
        showFigure(R.id.stats_text_lost, R.string.stats_lost, manager.lostCount(suit));
        // The time figures go through formatTime; the others are passed to the format as numbers.
        showFigure(R.id.stats_text_shortest, R.string.stats_shortest, formatTime(manager.shortestWinTimeRecord(suit).getTime()));
        showFigure(R.id.stats_text_longest, R.string.stats_longest, formatTime(manager.longestWinTimeRecord(suit).getTime()));
        showFigure(R.id.stats_text_average, R.string.stats_average, formatTime(manager.averageTimeOfAllWinRecord(suit)));
        showFigure(R.id.stats_text_top_score, R.string.stats_top_score, manager.getTopScoreRecord(suit).getScore());
        showFigure(R.id.stats_text_fewest_moves, R.string.stats_fewest_moves, manager.getFewestMovesRecord(suit).getMove());
        showFigure(R.id.stats_text_most_moves, R.string.stats_most_moves, manager.getMostMovesRecord(suit).getMove());
    }

    /**
     * getString(formatId, value) fills the resource's format argument, so each string needs one
     * placeholder that fits the type of its value.
     */
    private void showFigure(int viewId, int formatId, Object value) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, value));
    }

    private static String formatTime(long seconds) {
        // Example: 125 seconds gives "2:05"; minutes aren't capped, so 3725 gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public void onBack(View view) {
        ClickSoundUtil.getInstance().playSound(0);
        // Leaves the screen the same way the system back key does.
        onBackPressed();
    }
}
