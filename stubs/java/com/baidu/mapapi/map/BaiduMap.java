/*
 * Stand-in for the Baidu map controller, which no registry serves: keeps the map state, overlays and
 * info window the app sets, hands them to its MapView to draw, and reports marker taps and the end
 * of each camera move to the app's listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import plainmap.PlainMapView;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    BaiduMap(MapView view) {
        mView = view;
        view.listener = new PlainMapView.Listener() {
            @Override
            public void onMarkerTap(PlainMapView.Shape marker) {
                if (mOnMarkerClickListener != null) {
                    mOnMarkerClickListener.onMarkerClick((Marker) marker.owner);
                }
            }

            @Override
            public void onCameraIdle() {
                if (mOnMapStatusChangeListener != null) {
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(getMapStatus());
                }
            }
        };
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Turning it off only affects later setMyLocationData calls, so a drawn position stays
        // until the next one, unlike the SDK, which hides it at once.
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        // Any type but MAP_TYPE_SATELLITE draws as the normal map.
        mView.satellite = type == MAP_TYPE_SATELLITE;
        mView.invalidate();
    }

    public int getMapType() {
        return mView.satellite ? MAP_TYPE_SATELLITE : MAP_TYPE_NORMAL;
    }

    public void setMyLocationData(MyLocationData data) {
        mView.myLocation = mMyLocationEnabled ? new double[]{data.latitude, data.longitude} : null;
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(mView.zoom, new LatLng(mView.centerLat, mView.centerLng), null);
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        LatLng target = status.target == null ? new LatLng(mView.centerLat, mView.centerLng) : status.target;
        if (mOnMapStatusChangeListener != null) {
            // Only the one-argument start callback is made, and onMapStatusChange never is, where
            // the SDK reports the move as it goes.
            mOnMapStatusChangeListener.onMapStatusChangeStart(getMapStatus());
        }
        mView.moveTo(target.latitude, target.longitude, Float.isNaN(status.zoom) ? mView.zoom : status.zoom,
                status.targetScreen);
    }

    /** Moves at once; the end of the move is reported as after an animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(mView);
        mView.add(overlay.shape);
        return overlay;
    }

    /** A null window hides the one shown. */
    public void showInfoWindow(InfoWindow window) {
        if (window == null) {
            hideInfoWindow();
        } else {
            mView.showInfo(window.view, window.position.latitude, window.position.longitude, window.yOffset);
        }
    }

    public void hideInfoWindow() {
        mView.hideInfo();
    }

    /** Null until the map has its size, as before the SDK's map has loaded. */
    public Projection getProjection() {
        return mView.getWidth() == 0 ? null : new Projection(mView);
    }
}
