/*
 * Stand-in for the Baidu map's line options, which no registry serves.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import plainmap.PlainMapView;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mColor = 0xFF0000FF;
    private int mWidth = 5;

    /**
     * Takes any list here, even one with fewer than two points, which the Baidu SDK refuses with
     * an exception.
     */
    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    @Override
    Overlay create(PlainMapView view) {
        PlainMapView.Shape shape = new PlainMapView.Shape();
        shape.points = new double[mPoints.size() * 2];
        for (int i = 0; i < mPoints.size(); i++) {
            shape.points[2 * i] = mPoints.get(i).latitude;
            shape.points[2 * i + 1] = mPoints.get(i).longitude;
        }
        shape.color = mColor;
        shape.width = mWidth;
        return new Overlay(view, shape);
    }
}
