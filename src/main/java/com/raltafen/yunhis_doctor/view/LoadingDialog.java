package com.raltafen.yunhis_doctor.view;

import android.app.Dialog;
import android.content.Context;

import com.syvovex.loading.LoadingUtil;

/**
 * One app-wide progress dialog: showing a new one closes the one before.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void showProgressDialog(Context context, int resId) {
        showProgressDialog(context, context.getString(resId));
    }

    public static synchronized void showProgressDialog(Context context, String msg) {
        dismissDialog();
        dialog = LoadingUtil.createLoadingDialog(context, msg);
    }

    /**
     * Closes the dialog if one shows; may be called from any thread.
     */
    public static synchronized void dismissDialog() {
        LoadingUtil.closeDialog(dialog);
        dialog = null;
    }
}
