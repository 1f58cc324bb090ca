/*
 * Stand-in for the AMap map view: the served SDK (com.amap.api:3dmap) renders with native code that
 * does not run here (under Robolectric its map takes a marker but its camera does not move). A plain
 * map (plainmap.PlainMapView) draws what the AMap of this view is given. It opens on Beijing at
 * zoom 10, as the SDK does.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import plainmap.PlainMapView;

public class MapView extends PlainMapView {

    private final AMap mMap = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs, 39.90923, 116.397428, 10);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * These lifecycle calls do nothing here, where the SDK view drives its renderer with them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
    }
}
