/*
 * A dialog that asks for a name and reports the outcome to the RenameDlListener passed to its
 * constructor. onCreate inflates the layout, routes both buttons to this dialog's onClick and adds
 * click sounds to them, and onStart raises the soft keyboard shortly afterwards. Cancel calls
 * listener.cancel() and dismisses. Confirm calls listener.confirm with the typed text and
 * dismisses only when the text is non-empty; otherwise the dialog stays open and the listener is
 * not called.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class RenameDialog extends Dialog implements View.OnClickListener {
    private RenameDlListener listener;
    private EditText editText;

    public interface RenameDlListener {
        void confirm(String string);

        void cancel();
    }

    public RenameDialog(Context context, RenameDlListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        findViewById(R.id.rename_dlg_btn_cancel).setOnClickListener(this);
        findViewById(R.id.rename_dlg_btn_confirm).setOnClickListener(this);
        // editText has to be assigned here, because the timer task started in onStart reads it 200
        // ms later.
        editText = (EditText) findViewById(R.id.rename_dlg_editT);
        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_cancel));
        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_confirm));
    }

    protected void onStart() {
        super.onStart();
        // Shows the soft keyboard for the edit text 200 ms after the dialog starts. The call is
        // made from a Timer thread, not the UI thread, which then cancels the timer to end it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) GameApplication.getInstance()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rename_dlg_btn_cancel:
            listener.cancel();
            dismiss();
            break;
        case R.id.rename_dlg_btn_confirm:
            // With an empty field, tapping confirm does nothing: there is no callback and no
            // dismiss, so the user has to type at least one character or cancel.
            if (editText.getText().length() > 0) {
                listener.confirm(editText.getText().toString());
                dismiss();
            }
            break;
        default:
            break;
        }
    }
}
