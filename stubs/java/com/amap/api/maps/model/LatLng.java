/*
 * Stand-in for the AMap point (GCJ-02 latitude and longitude); see com.amap.api.maps.MapView.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
