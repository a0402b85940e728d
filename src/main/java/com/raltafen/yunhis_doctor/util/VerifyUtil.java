/*
 * Accepts only a non-null string of exactly eleven digits whose first digit is 1.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtil {

    //11位手机号, 1开头
    public static boolean verifyPhoneNumber(Context context, String phoneNumber) {
        return phoneNumber != null && Pattern.matches("^1\\d{10}$", phoneNumber);
    }
}
