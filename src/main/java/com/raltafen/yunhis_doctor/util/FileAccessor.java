/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount returns
 * false.
 */
package com.raltafen.yunhis_doctor.util;

import android.os.Environment;

/**
 * 存储卡
 */
public class FileAccessor {

    //外部存储是否可用
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
