/*
 * Converts between epoch milliseconds and date-time strings in the device's default time zone. A
 * new SimpleDateFormat is built on each call, so no formatter state is shared between calls.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class TimeFormatU {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_2 = "yyyy-MM-dd HH:mm";

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String millisToDate(long millis) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(millis);
    }

    /**
     * @return yyyy-MM-dd HH:mm
     */
    public static String millisToDate2(long millis) {
        return new SimpleDateFormat(FORMAT_2, Locale.CHINA).format(millis);
    }

    /**
     * @param date yyyy-MM-dd HH:mm:ss
     * @return 毫秒，无法解析时为 0
     */
    public static long dateToMillis2(String date) {
        try {
            // Default lenient parsing rolls over out-of-range fields and ignores text after a
            // parsed prefix; only unparsable text reaches the catch and returns 0.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @return 一天中的小时，0 到 23
     */
    public static int millisToHour(long millis) {
        // Calendar.getInstance uses the default time zone, so the same instant gives different
        // hours on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
