/*
 * Play-count variant of UnlockThemeBaseDialog. Its initViewData fills the condition text from the
 * condition_play_count format string with the theme's play count, sets a fixed encouragement
 * string, and leaves textViewOwn untouched.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

public class UnlockThemePlayCountDialog extends UnlockThemeBaseDialog {

    public UnlockThemePlayCountDialog(@NonNull Context context, GameTheme gameTheme) {
        super(context, gameTheme);
    }

    @Override
    protected void initViewData(TextView textViewCondition, TextView textViewOwn,
            TextView textViewEncourage) {
        GameTheme.UnlockCondition unlockCondition = gameTheme.getUnlockCondition();
        textViewCondition
                .setText(getContext().getString(R.string.condition_play_count, unlockCondition.getPlayCount()));
        textViewEncourage.setText(R.string.encourage_go_play_get_times);
    }

}
