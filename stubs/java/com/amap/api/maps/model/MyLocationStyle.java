/*
 * Stand-in for the AMap own-position style; see com.amap.api.maps.MapView. It keeps the update
 * interval; the plain map view draws the own position in one style, so the rest is not kept.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long mInterval = 1000;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
