/*
 * Specializes UnlockThemeBaseDialog: it passes the context and theme to the base constructor and
 * overrides initViewData, which here writes nothing to any of the three text views.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.brinedor.solitaire.android.theme.GameTheme;

public class UnlockThemeTopScoreDialog extends UnlockThemeBaseDialog {

    public UnlockThemeTopScoreDialog(@NonNull Context context, GameTheme gameTheme) {
        super(context, gameTheme);
    }

    @Override
    protected void initViewData(TextView textViewCondition, TextView textViewOwn,
            TextView textViewEncourage) {
        // todo 最高分数待完善
    }

}
