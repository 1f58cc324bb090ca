/*
 * Stand-in for the AMap own-position style; see com.amap.api.maps.MapView. It keeps what is set.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long mInterval = 1000;
    private int mType = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
    private int mStrokeColor;
    private int mRadiusFillColor;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }
}
