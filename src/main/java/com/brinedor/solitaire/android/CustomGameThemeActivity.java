/*
 * Builds three rows of preview images from GameThemeManager's face, back and table textures, each
 * tagged with its texture id and selected when it matches the custom theme. A tap on a preview
 * makes it the only selected view in its row. OK reads each row's selected tag into the custom
 * theme, saves it and returns RESULT_OK, while back finishes without saving or setting a result.
 */
package com.brinedor.solitaire.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

/**
 * Custom theme editor: a row each of card face, back and table previews; the picks are stored in
 * the custom theme and the result is OK, so the theme screen applies it.
 */
public class CustomGameThemeActivity extends BaseActivity implements View.OnClickListener {
    private GameTheme customGameTheme;
    private ViewGroup faceRow;
    private ViewGroup backRow;
    private ViewGroup tableRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        findViewById(R.id.custom_theme_btn_back).setOnClickListener(this);
        findViewById(R.id.custom_theme_btn_ok).setOnClickListener(this);
        faceRow = (ViewGroup) findViewById(R.id.custom_theme_faces);
        backRow = (ViewGroup) findViewById(R.id.custom_theme_backs);
        tableRow = (ViewGroup) findViewById(R.id.custom_theme_tables);

        GameThemeManager manager = GameThemeManager.getInstance();
        customGameTheme = manager.getCustomGameTheme();
        for (GameThemeManager.TextureInfo info : manager.getAllCardFaces()) {
            addPreview(faceRow, info.ID, manager.getCardFacePreviewImage(info), customGameTheme.getCardFaceID());
        }
        for (GameThemeManager.TextureInfo info : manager.getAllCardBacks()) {
            addPreview(backRow, info.ID, manager.getCardBackPreviewImage(info), customGameTheme.getCardBackID());
        }
        for (GameThemeManager.TextureInfo info : manager.getAllCardTables()) {
            addPreview(tableRow, info.ID, manager.getCardTablePreviewImage(info), customGameTheme.getCardTableID());
        }
    }

    private void addPreview(ViewGroup row, int id, Drawable drawable, int selectedId) {
        ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.custom_theme_item, row, false);
        view.setImageDrawable(drawable);
        // The tag carries the texture id, which selectedId reads back on OK.
        view.setTag(id);
        // If the saved id matches no preview, nothing in the row starts selected.
        view.setSelected(id == selectedId);
        view.setOnClickListener(this);
        row.addView(view);
    }

    /**
     * Returns the tag of the first selected child, or oldId when none is selected, so a row the
     * user never touched and that matched nothing keeps the theme's current id.
     */
    private int selectedId(ViewGroup row, int oldId) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).isSelected()) {
                // The tag was set from an int, so it unboxes as an Integer.
                return (Integer) row.getChildAt(i).getTag();
            }
        }
        return oldId;
    }

    @Override
    public void onClick(View v) {
        // Every click, whether on a preview or a button, plays sound 0.
        ClickSoundUtil.getInstance().playSound(0);
        if (v.getId() == R.id.custom_theme_btn_back) {
            finish();
        } else if (v.getId() == R.id.custom_theme_btn_ok) {
            customGameTheme.setCardIDs(selectedId(faceRow, customGameTheme.getCardFaceID()),
                    selectedId(backRow, customGameTheme.getCardBackID()),
                    selectedId(tableRow, customGameTheme.getCardTableID()));
            GameThemeManager.getInstance().saveGameThemeRecord(customGameTheme);
            setResult(RESULT_OK);
            finish();
        } else {
            ViewGroup row = (ViewGroup) v.getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).setSelected(row.getChildAt(i) == v);
            }
        }
    }
}
