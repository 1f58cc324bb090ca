/*
 * Validates mainland ID numbers. A 15-digit number needs only a real birth date. An 18-digit
 * number needs a real birth date and a last character that matches the check character computed
 * from its first 17 digits.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验：18 位（出生日期与校验码）或 15 位（出生日期）
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing first lets a lowercase x pass as the check character.
        String id = idCard.toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // 15-digit numbers hold a two-digit year at offset 6, so "19" is prefixed before the
            // date check; for example, 800101 becomes 19800101.
            return isBirthday("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[0-9X]") || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character: remainder 0 gives '1', 2
        // gives 'X', and 10 gives '2'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Strict parsing rejects dates such as 19990230, and a future date fails. The string
            // compare passes any date from 19000101 on.
            return date.getTime() <= System.currentTimeMillis() && yyyyMMdd.compareTo("1900") > 0;
        } catch (ParseException e) {
            return false;
        }
    }
}
