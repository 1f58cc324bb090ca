/*
 * Stand-in for the AMap camera state; see com.amap.api.maps.MapView.
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        // Tilt and bearing are taken but not kept.
        this.target = target;
        this.zoom = zoom;
    }
}
