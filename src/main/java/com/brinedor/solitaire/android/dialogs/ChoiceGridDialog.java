/*
 * Builds its layout in the constructor, sets the title and fills a GridView through an inner
 * adapter over the given SelectObject array, one ImageView per object. The grid reports a tap by
 * position, which goes to the ChoiceClickListener as the index before the dialog dismisses itself.
 * curIndex only decides which cell gets a frame.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

/**
 * Grid of images to choose from, the current one framed. A tap reports the tapped index to the
 * listener and closes the dialog.
 */
public class ChoiceGridDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface ChoiceClickListener {
        void onChoiceClick(int index);
    }

    public static class SelectObject {
        public final int id;
        public final int resId;

        public SelectObject(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }
    }

    private final SelectObject[] objects;
    /**
     * An index into objects, not an id; a value outside the array frames no cell.
     */
    private final int curIndex;
    private final GridView gridView;
    private ChoiceClickListener listener = null;

    public ChoiceGridDialog(Context context, String title, SelectObject[] objects, int curIndex) {
        super(context, R.style.CustomDialog);
        this.objects = objects;
        this.curIndex = curIndex;
        // The content is set in the constructor so findViewById works before show(), and
        // setNumColumns can be called right after construction.
        setContentView(R.layout.dialog_choice_grid);
        ((TextView) findViewById(R.id.choice_grid_title)).setText(title);
        gridView = (GridView) findViewById(R.id.choice_grid);
        gridView.setAdapter(new ChoiceAdapter());
        gridView.setOnItemClickListener(this);
    }

    public void setNumColumns(int numColumns) {
        gridView.setNumColumns(numColumns);
    }

    public void setListener(ChoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // position is the index into objects; SelectObject.id is what getItemId returns, and
            // the listener never receives it.
            listener.onChoiceClick(position);
        }
        dismiss();
    }

    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return objects.length;
        }

        @Override
        public Object getItem(int position) {
            return objects[position];
        }

        @Override
        public long getItemId(int position) {
            return objects[position].id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, so everything it shows is set again below, the
            // background included, or a cell once framed would stay framed.
            ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            // The padding is in pixels, not dp, and is the width of the visible frame around the
            // current choice.
            imageView.setPadding(8, 8, 8, 8);
            imageView.setImageResource(objects[position].resId);
            // the current choice gets an amber frame, the others none
            imageView.setBackgroundColor(position == curIndex ? 0xffffb300 : 0);
            return imageView;
        }
    }
}
