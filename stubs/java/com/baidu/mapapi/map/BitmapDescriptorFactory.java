/*
 * Stand-in for the Baidu map's icon factory, which no registry serves: a view is drawn as it shows.
 */
package com.baidu.mapapi.map;

import android.view.View;

import plainmap.PlainMapView;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(PlainMapView.draw(view));
    }
}
