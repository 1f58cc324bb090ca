/*
 * Stand-in for the AMap marker options (see com.amap.api.maps.MapView). The icon is turned
 * counter-clockwise by rotateAngle degrees, as the SDK turns it.
 */
package com.amap.api.maps.model;

import plainmap.PlainMapView;

public class MarkerOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1f;
    private float mRotate;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        mAnchorX = x;
        mAnchorY = y;
        return this;
    }

    public MarkerOptions rotateAngle(float rotate) {
        mRotate = rotate;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public PlainMapView.Shape toShape() {
        // A missing icon throws a NullPointerException here, where AMap falls back to its default
        // marker icon.
        return PlainMapView.Shape.marker(mPosition.latitude, mPosition.longitude, mIcon.bitmap, mAnchorX, mAnchorY,
                mRotate);
    }
}
