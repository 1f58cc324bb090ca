/*
 * Formats epoch milliseconds in the device's default time zone, with a fresh SimpleDateFormat per
 * call so calls never share a formatter.
 */
package com.ww.instructlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 按给定格式显示时间，如 "HH:mm"
     */
    public static String getDayTime(String pattern, long millis) {
        // Locale.CHINA fixes locale-dependent text such as month and weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 年月日时分秒
     */
    public static String getSimpleTime(long millis) {
        // Example: 0 ms in a UTC+8 zone gives "1970-01-01 08:00:00".
        return getDayTime("yyyy-MM-dd HH:mm:ss", millis);
    }
}
