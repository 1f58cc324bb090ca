/*
 * Stand-in for a marker on the AMap map; see com.amap.api.maps.MapView.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import plainmap.PlainMapView;

public class Marker {

    private final AMap mMap;
    private final PlainMapView.Shape mShape;
    private final LatLng mPosition;
    private Object mObject;

    public Marker(AMap map, PlainMapView.Shape shape, LatLng position) {
        mMap = map;
        mShape = shape;
        mPosition = position;
        shape.owner = this;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this, mShape);
    }

    public void hideInfoWindow() {
        mMap.hideInfoWindow(this);
    }

    public void remove() {
        mMap.remove(this, mShape);
    }
}
