/*
 * Returns the device brand, the model and the Android release string straight from the Build
 * constants, with no caching or formatting.
 */
package com.raltafen.yunhis_doctor.util;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtil {

    //手机品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //系统版本
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
