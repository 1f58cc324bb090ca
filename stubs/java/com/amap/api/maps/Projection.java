/*
 * Stand-in for the AMap projection between screen points and places (see MapView).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

import plainmap.PlainMapView;

public class Projection {

    private final PlainMapView mView;

    Projection(PlainMapView view) {
        mView = view;
    }

    public LatLng fromScreenLocation(Point point) {
        double[] place = mView.fromScreen(point.x, point.y);
        return new LatLng(place[0], place[1]);
    }
}
