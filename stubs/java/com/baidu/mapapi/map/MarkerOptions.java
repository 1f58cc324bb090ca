/*
 * Stand-in for the Baidu map's marker options, which no registry serves. The icon is turned
 * counter-clockwise by rotate degrees, as the SDK turns it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import plainmap.PlainMapView;

public class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mRotate;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1f;
    private Bundle mExtraInfo;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        mRotate = rotate;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        mAnchorX = x;
        mAnchorY = y;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay create(PlainMapView view) {
        PlainMapView.Shape shape = PlainMapView.Shape.marker(mPosition.latitude, mPosition.longitude, mIcon.bitmap,
                mAnchorX, mAnchorY, mRotate);
        Marker marker = new Marker(view, shape, mPosition);
        marker.setExtraInfo(mExtraInfo);
        return marker;
    }
}
