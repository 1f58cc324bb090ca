/*
 * Stand-in for the Baidu map's projection between screen points and places, which no registry
 * serves.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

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
