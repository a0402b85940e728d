package com.syvovex.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the round "loading" dialog. Each create call builds a new dialog, shows it and returns it,
 * so the caller only keeps it to close it later.
 */
public class LoadingUtil {

    /**
     * A loading dialog the user may cancel with the back key.
     *
     * @param msg text under the spinner, null for the default text
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        return create(context, msg, true);
    }

    /**
     * A loading dialog that stays until closeDialog, the back key does not cancel it.
     */
    public static Dialog createLoadingDialogEternity(Context context, String msg) {
        return create(context, msg, false);
    }

    private static Dialog create(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Closes a dialog made here; null or an already closed dialog is ignored.
     */
    public static void closeDialog(Dialog mDialogUtils) {
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }
}
