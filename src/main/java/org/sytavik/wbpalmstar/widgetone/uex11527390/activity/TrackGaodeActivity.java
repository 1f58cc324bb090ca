/*
 * Keeps TrackActivity's polling, point list and info text but draws on a Gaode map. initMap
 * creates a Gaode MapView instead of the Baidu one, leaving the parent's Baidu fields unset.
 * showTrack is overridden to match, and it converts each stored point with BDTransU.bd2gcj before
 * drawing.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.view.LayoutInflater;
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

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

/**
 * 轨迹（高德地图）：同 TrackActivity，位置转为高德坐标
 */
public class TrackGaodeActivity extends TrackActivity {

    private AMap mGaodeMap;
    private Polyline mPolyline;
    private Marker mMarkerCar;

    @Override
    protected void initMap(FrameLayout container) {
        // The Baidu overlay fields of the parent are never set here, which is why showTrack must
        // be overridden too.
        MapView mapView = new MapView(this);
        container.addView(mapView);
        mGaodeMap = mapView.getMap();
    }

    @Override
    protected void showTrack(List<double[]> points) {
        if (null != mPolyline) {
            mPolyline.remove();
        }
        if (null != mMarkerCar) {
            mMarkerCar.remove();
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (double[] point : points) {
            // mPointList keeps the unconverted points, so the whole list is converted again on
            // every redraw.
            double[] gcj = BDTransU.bd2gcj(point[0], point[1]);
            latLngs.add(new LatLng(gcj[0], gcj[1]));
        }
        if (latLngs.size() > 1) {
            mPolyline = mGaodeMap.addPolyline(new PolylineOptions().addAll(latLngs).color(0xFF1E88E5).width(8));
        }
        // Relies on the parent handler's rule that the list holds at least one point before
        // showTrack is called.
        LatLng last = latLngs.get(latLngs.size() - 1);
        mMarkerCar = mGaodeMap.addMarker(new MarkerOptions().position(last).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.view_map_marker_pause, null))));
        // The camera centres on the latest converted point at zoom 16, with bearing and tilt 0.
        mGaodeMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(last, 16, 0, 0)));
    }
}
