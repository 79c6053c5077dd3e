/*
 * Wires five star views, a close button and a rate button in onCreate, and keeps one int,
 * starCount, that the stars' selected state mirrors. A star tap sets starCount from that star's
 * position and redraws, and rate branches on whether all five are lit. The count isn't saved, so a
 * new dialog starts at five again.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

/**
 * The rate dialog. All five stars start lit and a tap on a star lights the stars up to it. Rating
 * with five stars marks the app praised and opens its store page; fewer opens the feedback mail.
 * Closing changes nothing.
 */
public class FiveFractionDialog extends Dialog implements View.OnClickListener {
    private static final int[] STAR_IDS = { R.id.five_dlg_star1, R.id.five_dlg_star2, R.id.five_dlg_star3,
            R.id.five_dlg_star4, R.id.five_dlg_star5 };
    private int starCount = STAR_IDS.length;

    public FiveFractionDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_five_fraction);
        for (int id : STAR_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.five_dlg_btn_close).setOnClickListener(this);
        findViewById(R.id.five_dlg_btn_rate).setOnClickListener(this);
        ClickSoundUtil.bindClickSound(findViewById(R.id.five_dlg_btn_close));
        ClickSoundUtil.bindClickSound(findViewById(R.id.five_dlg_btn_rate));
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < STAR_IDS.length; i++) {
            // Selected marks a lit star: with starCount 3, stars 0 to 2 are lit and 3 and 4 are
            // not.
            findViewById(STAR_IDS[i]).setSelected(i < starCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.five_dlg_btn_close:
            dismiss();
            break;
        case R.id.five_dlg_btn_rate:
            // Only five stars lead to the store; four or fewer go to feedback and leave the app
            // unpraised.
            if (starCount == STAR_IDS.length) {
                GlobalData.setAppPraised(getContext());
                GlobalData.openAppRating(getContext());
            } else {
                GlobalData.feedBackToUs(getContext());
            }
            dismiss();
            break;
        default:
            // The loop finds the tapped star's position; tapping the third star (index 2) sets
            // starCount to 3.
            for (int i = 0; i < STAR_IDS.length; i++) {
                if (STAR_IDS[i] == v.getId()) {
                    starCount = i + 1;
                }
            }
            showStars();
            break;
        }
    }
}
