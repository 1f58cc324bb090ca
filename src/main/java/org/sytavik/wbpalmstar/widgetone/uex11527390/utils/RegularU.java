/*
 * Static checks for blank strings, plate numbers and 17-character frame numbers; null or blank
 * input fails the pattern checks before any matching.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegularU {

    /**
     * 车牌号：省份简称 + 字母 + 5 或 6 位字母数字（新能源 6 位）
     */
    private static final Pattern CAR_NO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

    /**
     * 车架号：17 位，不含 I、O、Q
     */
    private static final Pattern FRAME_NO = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$");

    public static boolean isEmpty(String string) {
        // Whitespace-only input counts as empty; for example, "  " gives true.
        return null == string || string.trim().length() == 0;
    }

    public static boolean checkCarNo(String carNo) {
        // Matching is case-sensitive, so lowercase letters in a plate or frame number fail.
        return !isEmpty(carNo) && CAR_NO.matcher(carNo).matches();
    }

    public static boolean isFrameNo(String frameNo) {
        return !isEmpty(frameNo) && FRAME_NO.matcher(frameNo).matches();
    }
}
