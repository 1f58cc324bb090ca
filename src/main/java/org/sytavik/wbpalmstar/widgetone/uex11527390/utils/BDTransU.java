/*
 * Converts points between the WGS-84, GCJ-02 and BD-09 coordinate systems using closed-form
 * formulas. Every method takes latitude first and returns a new array of {lat, lng}. wgs2bd chains
 * wgs2gcj and gcj2bd. bd2gcj takes the BD-09 shift back off by removing the same offsets and
 * reversing the corrections.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

/**
 * 坐标系转换：WGS-84（GPS）、GCJ-02（高德）、BD-09（百度）。返回 {纬度, 经度}
 */
public class BDTransU {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double[] wgs2gcj(double lat, double lng) {
        // 境外不偏移
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Both series work on offsets from the point lng 105, lat 35.
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The series values are divided by the curvature radius at this latitude to get degrees.
        // dLng is also divided by cos(radLat), so the same value moves longitude further at higher
        // latitudes.
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double wave(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    public static double[] gcj2bd(double lat, double lng) {
        // Works in polar form: the radius z and the angle theta each get a small periodic nudge,
        // then fixed offsets are added to the result.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bd2gcj(double lat, double lng) {
        // The offsets come off first and the corrections are applied with opposite sign. Because
        // the corrections are computed from the shifted point, the output is close to the original
        // gcj2bd input but not exact.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static double[] wgs2bd(double lat, double lng) {
        double[] gcj = wgs2gcj(lat, lng);
        return gcj2bd(gcj[0], gcj[1]);
    }
}
