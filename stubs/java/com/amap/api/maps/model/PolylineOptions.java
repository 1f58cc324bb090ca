/*
 * Stand-in for the AMap line options; see com.amap.api.maps.MapView.
 */
package com.amap.api.maps.model;

import java.util.List;

import plainmap.PlainMapView;

public class PolylineOptions {

    private final PlainMapView.Shape mShape = new PlainMapView.Shape();

    public PolylineOptions addAll(List<LatLng> points) {
        double[] all = new double[mShape.points.length + points.size() * 2];
        System.arraycopy(mShape.points, 0, all, 0, mShape.points.length);
        for (int i = 0; i < points.size(); i++) {
            all[mShape.points.length + 2 * i] = points.get(i).latitude;
            all[mShape.points.length + 2 * i + 1] = points.get(i).longitude;
        }
        mShape.points = all;
        return this;
    }

    public PolylineOptions color(int color) {
        mShape.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        // The width is cut to whole pixels, so 7.9 draws as 7.
        mShape.width = (int) width;
        return this;
    }

    public PlainMapView.Shape toShape() {
        return mShape;
    }
}
