/*
 * Draws the same searched path as PathActivity on a Gaode map. initMap creates a Gaode MapView
 * instead of the Baidu one, so the parent's Baidu fields stay unset. showPath therefore also has
 * to be replaced: it converts every point with BDTransU.bd2gcj before drawing. The drawn line and
 * markers are kept in fields so that the next call can remove them first.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

/**
 * 路径（高德地图）：同 PathActivity，位置转为高德坐标
 */
public class PathGaodeActivity extends PathActivity {

    private AMap mGaodeMap;
    private Polyline mPolyline;
    private final List<Marker> mMarkerList = new ArrayList<>();

    @Override
    protected void initMap(FrameLayout container) {
        MapView mapView = new MapView(this);
        container.addView(mapView);
        mGaodeMap = mapView.getMap();
    }

    @Override
    protected void showPath(List<double[]> points) {
        // The line is nulled after removal, so a later one-point path does not try to remove it
        // again.
        if (null != mPolyline) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkerList) {
            marker.remove();
        }
        mMarkerList.clear();
        if (points.isEmpty()) {
            return;
        }
        // The converted points are kept alongside the LatLngs so that middle works on the same
        // coordinates the map uses.
        List<double[]> gcjPoints = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (double[] point : points) {
            double[] gcj = BDTransU.bd2gcj(point[0], point[1]);
            gcjPoints.add(gcj);
            latLngs.add(new LatLng(gcj[0], gcj[1]));
        }
        // As in the parent, a line is only drawn for two or more points; a single point gets only
        // the two markers.
        if (latLngs.size() > 1) {
            mPolyline = mGaodeMap.addPolyline(new PolylineOptions().addAll(latLngs).color(0xFF1E88E5).width(8));
        }
        mMarkerList.add(mGaodeMap.addMarker(new MarkerOptions().position(latLngs.get(0))
                .icon(BitmapDescriptorFactory.fromView(endView(this, "起", Color.rgb(0x43, 0xA0, 0x47))))));
        mMarkerList.add(mGaodeMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory.fromView(endView(this, "终", Color.rgb(0xE5, 0x39, 0x35))))));
        double[] middle = middle(gcjPoints);
        mGaodeMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(middle[0], middle[1]), 14, 0, 0)));
    }
}
