/*
 * Holds the theme to unlock and inflates dialog_unlock_theme in onCreate. It registers the go
 * button, then hands the condition, own and encourage text views to initViewData for the subclass
 * to fill. The go button reports index 0 through BaseDialog.click, which also closes the dialog.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

/**
 * Unlock dialog on dialog_unlock_theme: a subclass fills the three texts for its kind of condition;
 * the go button reports index 0.
 */
public abstract class UnlockThemeBaseDialog extends BaseDialog {
    protected GameTheme gameTheme = null;

    public UnlockThemeBaseDialog(@NonNull Context context, GameTheme gameTheme) {
        super(context);
        this.gameTheme = gameTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_theme);
        findViewById(R.id.unlock_dlg_btn_go).setOnClickListener(this);
        // initViewData runs after setContentView, so the views exist, and gameTheme has already
        // been set by the constructor.
        initViewData((TextView) findViewById(R.id.unlock_dlg_text_condition),
                (TextView) findViewById(R.id.unlock_dlg_text_own),
                (TextView) findViewById(R.id.unlock_dlg_text_encourage));
    }

    protected abstract void initViewData(TextView textViewCondition, TextView textViewOwn,
            TextView textViewEncourage);

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.unlock_dlg_btn_go) {
            click(0);
        }
    }
}
