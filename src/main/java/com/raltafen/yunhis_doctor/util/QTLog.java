/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package com.raltafen.yunhis_doctor.util;

import android.util.Log;

/**
 * 日志
 */
public class QTLog {
    private static final String TAG = "yunhis_doctor";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
