/*
 * Tells the doctor that notifications are off. Views are bound in onCreate, which runs when the
 * dialog is first shown. Cancel dismisses the dialog; confirm passes the click to the listener and
 * leaves closing the dialog to it.
 */
package com.raltafen.yunhis_doctor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raltafen.yunhis_doctor.R;

/**
 * Tells the doctor that notifications are off; the confirm button goes to the listener, which
 * opens the settings, cancel closes.
 */
public class OpenNoticeDialog extends Dialog {

    /**
     * Receives only the confirm click; cancel never reaches it.
     */
    private LeaveDialogListener listener;

    public interface LeaveDialogListener {
        void onClick(View view);
    }

    public OpenNoticeDialog(Context context, LeaveDialogListener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message text comes entirely from the layout; no value is filled in here.
        setContentView(R.layout.dialog_open_notice);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying the listener.
                dismiss();
            }
        });
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it stays open unless the listener closes
                // it.
                listener.onClick(v);
            }
        });
    }
}
