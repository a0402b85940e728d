/*
 * Asks the doctor to confirm joining a named work room. The content view and its click handlers
 * are set up in onCreate, which runs when the dialog is first shown. Cancel dismisses the dialog;
 * confirm only forwards the click to the listener.
 */
package com.raltafen.yunhis_doctor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltafen.yunhis_doctor.R;

/**
 * Asks whether to join a work room; the confirm button goes to the listener, cancel closes.
 */
public class JoinWorkRoomDialog extends Dialog {

    /**
     * Placed inside the question text when the dialog is created.
     */
    private String teamName;
    private LeaveDialogListener listener;

    public interface LeaveDialogListener {
        void onClick(View view);
    }

    public JoinWorkRoomDialog(Context context, String teamName, LeaveDialogListener listener) {
        // MyDialogStyle is the app's dialog theme, also used by OpenNoticeDialog.
        super(context, R.style.MyDialogStyle);
        this.teamName = teamName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_work_room);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText("确定加入“" + teamName + "”工作室吗？");
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and does not call the listener.
                dismiss();
            }
        });
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm; the listener must dismiss it if it should
                // close.
                listener.onClick(v);
            }
        });
    }
}
