/*
 * Shows RenameDialog in a plain Activity and records its listener callbacks in one list to check
 * the order of events. Confirm with an empty field keeps the dialog open and calls nothing.
 * Confirm with text closes it and passes the text on. Cancel on a second dialog closes it too.
 */
package com.brinedor.solitaire.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RenameDialogTest extends GameTestBase {
    /**
     * Shared by both dialogs opened in the test, so the final string shows every callback in
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each call builds a new Activity and dialog that both report to the same calls list.
     */
    private RenameDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenameDialog dialog = new RenameDialog(activity, new RenameDialog.RenameDlListener() {
            public void confirm(String string) {
                calls.add("confirm " + string);
            }

            public void cancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        idle();
        return dialog;
    }

    @Test
    public void confirmNeedsANameAndCancelCloses() {
        RenameDialog dialog = open();
        // With the name field still empty, confirm must neither close the dialog nor reach the
        // listener.
        dialog.findViewById(R.id.rename_dlg_btn_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        ((EditText) dialog.findViewById(R.id.rename_dlg_editT)).setText("Ann");
        dialog.findViewById(R.id.rename_dlg_btn_confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog = open();
        dialog.findViewById(R.id.rename_dlg_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The single list proves that confirm received the typed text, that cancel fired once, and
        // that nothing else was called.
        assertEquals("[confirm Ann, cancel]", calls.toString());
    }
}
