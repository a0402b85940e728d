package com.raltafen.yunhis_doctor.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 日期格式
 */
public class DateUtil {
    /**
     * Shared static formatters in the default locale: date only and time only for display, and
     * full date-time for strings exchanged with the server.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//显示日期
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm");//显示时间
    public static DateFormat StringDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//接口中的时间
}
