/*
 * Tracks the phone's own position through Android's LocationManager and reports each fix,
 * converted by BDTransU.wgs2bd, as a Baidu LatLng. startLocate first replays the last known fix,
 * then registers one shared LocationListener with every enabled provider. stopLocate removes that
 * listener from all providers at once. Fixes that arrive while no receiver is set are dropped.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.MyLocation;

/**
 * 持续定位本机位置，以百度坐标交给 OnReceiveLocationListener
 */
public class LocateManager {

    /**
     * Minimum time between updates, in milliseconds, for each provider; it is paired with a
     * distance threshold of 0.
     */
    private static final long INTERVAL = 2000;

    private final LocationManager mLocationManager;
    private OnReceiveLocationListener mOnReceiveLocationListener;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (null != mOnReceiveLocationListener) {
                // The converted array is read as latitude at index 0 and longitude at index 1.
                double[] bd = BDTransU.wgs2bd(location.getLatitude(), location.getLongitude());
                mOnReceiveLocationListener.onReceive(new LatLng(bd[0], bd[1]));
            }
        }
    };

    public LocateManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocate() {
        Location last = MyLocation.lastKnown(mLocationManager);
        if (null != last) {
            // Passing the cached fix through the same listener gives the receiver a position at
            // once, instead of after the first update.
            mLocationListener.onLocationChanged(last);
        }
        // Each enabled provider reports on its own, so two providers can both deliver fixes; with
        // none enabled, only the cached fix is sent, if there is one.
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, mLocationListener, Looper.getMainLooper());
        }
    }

    public void stopLocate() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    public void setOnReceiveLocationListener(OnReceiveLocationListener listener) {
        mOnReceiveLocationListener = listener;
    }

    public interface OnReceiveLocationListener {
        void onReceive(LatLng latLng);
    }
}
