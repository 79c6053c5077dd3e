/*
 * Shows dialog_net_fault and, when its OK button is tapped, reports index 0 to the listener and
 * closes through BaseDialog.click.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brinedor.solitaire.android.R;

/**
 * Tells that there is no network (online themes can't be had); its button closes it.
 */
public class NetFaultDialog extends BaseDialog {

    public NetFaultDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_fault);
        findViewById(R.id.net_fault_btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        // Only the OK button is registered, and the check keeps any other id from reporting a
        // choice.
        if (viewId == R.id.net_fault_btn_ok) {
            click(0);
        }
    }
}
