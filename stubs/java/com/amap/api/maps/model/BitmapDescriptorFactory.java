/*
 * Stand-in for the AMap icon factory (see com.amap.api.maps.MapView): a view is drawn as it shows.
 */
package com.amap.api.maps.model;

import android.view.View;

import plainmap.PlainMapView;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(PlainMapView.draw(view));
    }
}
