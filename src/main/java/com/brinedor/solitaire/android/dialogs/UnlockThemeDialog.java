/*
 * A dialog that shows what is needed to unlock a GameTheme and offers a button to go after it.
 * onCreate reads the theme's UnlockCondition, shows one reward icon with an "x<count>" label, and
 * puts the matching reward name into the encouragement sentence. The go button's id is the only
 * one handled, and it leads to click(0) in the base dialog.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

public class UnlockThemeDialog extends BaseDialog {
    private GameTheme gameTheme = null;

    public UnlockThemeDialog(@NonNull Context context, GameTheme gameTheme) {
        super(context);
        this.gameTheme = gameTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_theme);
        TextView textViewCondition = (TextView) findViewById(R.id.unlock_dlg_text_condition);
        TextView textViewOwn = (TextView) findViewById(R.id.unlock_dlg_text_own);
        TextView textViewEncourage = (TextView) findViewById(R.id.unlock_dlg_text_encourage);
        Button btnGoChallenge = (Button) findViewById(R.id.unlock_dlg_btn_go);
        btnGoChallenge.setOnClickListener(this);
        // gameTheme must be non-null by the time onCreate runs, even though the constructor
        // accepts any value. Example: medalCount 0 and diamondCount 3 give the diamond icon, the
        // label "x3" and the diamond string as rewardName, whatever crownCount and cupCount hold.
        GameTheme.UnlockCondition unlockCondition = gameTheme.getUnlockCondition();
        String rewardName = "";
        String ownText = "";
        // Only the first positive count is shown, checked in the order medal, diamond, crown, cup.
        // If all are zero, the condition text stays as the layout sets it and rewardName stays empty.
        if (unlockCondition.medalCount > 0) {
            // Only the left drawable slot is set; the three zeros leave the top, right and bottom
            // slots with no drawable.
            textViewCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_medal, 0, 0, 0);
            textViewCondition.setText("x" + unlockCondition.medalCount);
            rewardName = getContext().getString(R.string.medal);
        } else if (unlockCondition.diamondCount > 0) {
            textViewCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diamond, 0, 0, 0);
            textViewCondition.setText("x" + unlockCondition.diamondCount);
            rewardName = getContext().getString(R.string.diamond);
        } else if (unlockCondition.crownCount > 0) {
            textViewCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crown, 0, 0, 0);
            textViewCondition.setText("x" + unlockCondition.crownCount);
            rewardName = getContext().getString(R.string.crown);
        } else if (unlockCondition.cupCount > 0) {
            textViewCondition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cup, 0, 0, 0);
            textViewCondition.setText("x" + unlockCondition.cupCount);
            rewardName = getContext().getString(R.string.cup);
        }
        textViewOwn.setText(Html.fromHtml(ownText));
        // The reward name fills the placeholder in encourage_go_challenge, and the
        // result is rendered as HTML.
        textViewEncourage.setText(
                Html.fromHtml(getContext().getString(R.string.encourage_go_challenge, rewardName)));
    }

    @Override
    public void onClick(int viewId) {
        // Any id other than the go button falls to default and is ignored.
        switch (viewId) {
        case R.id.unlock_dlg_btn_go:
            click(0);
            break;
        default:
            break;
        }
    }
}
