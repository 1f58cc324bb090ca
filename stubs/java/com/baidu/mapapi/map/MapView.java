/*
 * Stand-in for the Baidu map view, which no registry serves and whose renderer is native code: a
 * plain map (plainmap.PlainMapView) that draws what the BaiduMap of this view is given. It opens
 * on Beijing at zoom 12, as the SDK does.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

import plainmap.PlainMapView;

public class MapView extends PlainMapView {

    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs, 39.915, 116.404, 12);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * These do nothing here; the SDK view drives its renderer with them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
