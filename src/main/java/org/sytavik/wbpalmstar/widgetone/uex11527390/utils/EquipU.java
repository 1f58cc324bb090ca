/*
 * Maps a device model name to the features it supports. Each check is an exact, case-sensitive
 * lookup in a fixed list, so a null or unknown model gives false.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 设备型号的功能
 */
public class EquipU {

    /**
     * 可以远程控制的型号
     */
    private static final List<String> CONTROL = Arrays.asList("GT06", "QXS", "Q30X", "Q5S", "Q5X", "QX3", "Q8");

    /**
     * 上报 ACC 的型号（有线）
     */
    private static final List<String> ACC = Arrays.asList("GT06", "QXS");

    /**
     * 能识别车架号的型号
     */
    private static final List<String> VIN = Arrays.asList("GT06");

    /**
     * 有星期模式的型号
     */
    private static final List<String> WEEK = Arrays.asList("Q30X", "QX3", "Q8");

    public static boolean isTrailerControl(String modelName) {
        return CONTROL.contains(modelName);
    }

    public static boolean showACC(String modelName) {
        return ACC.contains(modelName);
    }

    public static boolean showDistinguishVIN(String modelName) {
        return VIN.contains(modelName);
    }

    public static boolean hasWeek(String modelName) {
        return WEEK.contains(modelName);
    }

    /**
     * @param cutOffOilType 账号可以断油电的型号，逗号分隔
     */
    public static boolean isControl(String modelName, String cutOffOilType) {
        // The list is split on commas with no trimming. For example, "GT06,QXS" matches QXS, but
        // "GT06, QXS" yields " QXS", which does not. A null list gives false.
        return cutOffOilType != null && Arrays.asList(cutOffOilType.split(",")).contains(modelName);
    }
}
