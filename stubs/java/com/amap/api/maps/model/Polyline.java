/*
 * Stand-in for a line on the AMap map; see com.amap.api.maps.MapView.
 */
package com.amap.api.maps.model;

import plainmap.PlainMapView;

public class Polyline {

    private final PlainMapView mView;
    private final PlainMapView.Shape mShape;

    public Polyline(PlainMapView view, PlainMapView.Shape shape) {
        mView = view;
        mShape = shape;
    }

    public void remove() {
        mView.remove(mShape);
    }
}
