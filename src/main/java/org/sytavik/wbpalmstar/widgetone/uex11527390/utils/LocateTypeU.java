/*
 * Maps a locate-type code to its label: "1" GPS, "0" base-station fix, "2" online without a fix;
 * other codes give an empty string, and null throws NullPointerException from the string switch.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

public class LocateTypeU {

    public static String getLocateType(String locatetype) {
        String type = "";
        switch (locatetype) {
            case "1":
                type = "GPS";
                break;
            case "0":
                type = "基站定位";
                break;
            case "2":
                type = "上线不定位";
                break;
            default:
                break;
        }
        return type;
    }
}
