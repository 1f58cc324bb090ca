/*
 * Stand-in for the AMap map controller (see MapView): keeps the map state, markers, lines and info
 * window the app sets, hands them to its view to draw, reports marker taps and the end of each
 * camera move, and takes its own position from the platform's location service, turned from
 * WGS-84 into GCJ-02 as AMap reports it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

import plainmap.PlainMapView;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final PlainMapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private Marker mInfoMarker;
    private Location mMyLocation;
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mView.myLocation = BDTransU.wgs2gcj(location.getLatitude(), location.getLongitude());
            mMyLocation = new Location(location);
            mMyLocation.setLatitude(mView.myLocation[0]);
            mMyLocation.setLongitude(mView.myLocation[1]);
            mView.invalidate();
        }
    };

    AMap(PlainMapView view) {
        mView = view;
        view.listener = new PlainMapView.Listener() {
            @Override
            public void onMarkerTap(PlainMapView.Shape marker) {
                if (mOnMarkerClickListener != null) {
                    // The listener's answer is ignored, so returning false brings none of AMap's
                    // default tap handling.
                    mOnMarkerClickListener.onMarkerClick((Marker) marker.owner);
                }
            }

            @Override
            public void onCameraIdle() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChangeFinish(getCameraPosition());
                }
            }
        };
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    /** Follows the platform's location providers while enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(mLocationListener);
        if (enabled) {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (mMyLocation == null || last.getTime() > mMyLocation.getTime())) {
                    mLocationListener.onLocationChanged(last);
                }
                manager.requestLocationUpdates(provider, mMyLocationStyle.getInterval(), 0, mLocationListener,
                        Looper.getMainLooper());
            }
        } else {
            mMyLocation = null;
            mView.myLocation = null;
        }
    }

    /** The last own position, or null while there is none. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setMapType(int type) {
        // Any type but MAP_TYPE_SATELLITE draws as the normal map, where AMap also has types such
        // as night.
        mView.satellite = type == MAP_TYPE_SATELLITE;
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        // Tilt and bearing are always 0 here, as the plain map neither tilts nor turns.
        return new CameraPosition(new LatLng(mView.centerLat, mView.centerLng), mView.zoom, 0, 0);
    }

    /** Moves at once; the end of the move is reported as after an animation. */
    public void animateCamera(CameraUpdate update) {
        LatLng target = update.target == null ? getCameraPosition().target : update.target;
        mView.moveTo(target.latitude, target.longitude, update.zoom, null);
        // onCameraChange comes once, after the jump, rather than all through an animated move as
        // in AMap.
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    public Marker addMarker(MarkerOptions options) {
        PlainMapView.Shape shape = options.toShape();
        Marker marker = new Marker(this, shape, options.getPosition());
        mView.add(shape);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        PlainMapView.Shape shape = options.toShape();
        mView.add(shape);
        return new Polyline(mView, shape);
    }

    public Projection getProjection() {
        return new Projection(mView);
    }

    /** Shows the adapter's window above the marker's icon. */
    public void showInfoWindow(Marker marker, PlainMapView.Shape shape) {
        // Without an adapter nothing shows, where AMap builds a default window from the marker's
        // title and snippet.
        View view = mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null && mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            mInfoMarker = marker;
            mView.showInfo(view, shape.points[0], shape.points[1], (int) (-shape.anchorY * shape.icon.getHeight()));
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (mInfoMarker == marker) {
            mInfoMarker = null;
            mView.hideInfo();
        }
    }

    public void remove(Marker marker, PlainMapView.Shape shape) {
        hideInfoWindow(marker);
        mView.remove(shape);
    }
}
