/*
 * Stand-in for a marker on the Baidu map, which no registry serves.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import plainmap.PlainMapView;

public class Marker extends Overlay {

    private final LatLng mPosition;

    Marker(PlainMapView view, PlainMapView.Shape shape, LatLng position) {
        super(view, shape);
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
