/*
 * Routes a View click to the abstract onClick(int) with the view's id, and gives subclasses
 * click(index). click calls the listener if one is set and then always dismisses. Subclasses
 * register their buttons with this dialog as the click listener.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brinedor.solitaire.android.R;

/**
 * Base of the app's dialogs: a click on one of its views comes to onClick(viewId), and click(index)
 * tells the opener's listener which choice was made, then closes the dialog.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onClick(int index);
    }

    private OnDialogClickListener listener = null;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public abstract void onClick(int viewId);

    protected void click(int index) {
        // With no listener the choice is dropped, but the dialog still closes.
        if (listener != null) {
            listener.onClick(index);
        }
        dismiss();
    }
}
