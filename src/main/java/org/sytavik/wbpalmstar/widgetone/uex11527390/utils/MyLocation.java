/*
 * Gets one location fix. getLocation delivers the newest last-known fix from the enabled providers
 * at once. If there is none, it registers one listener on every enabled provider and reports the
 * first fix that arrives. The returned boolean tells whether a location has been or will be
 * delivered.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * 取一次当前位置（WGS-84）：有最近的定位即用，否则等第一次定位；没有可用的定位方式时给 null
 */
public class MyLocation {

    public boolean getLocation(Context context, final LocationResult result) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location last = lastKnown(manager);
        // With a cached fix, or with no enabled provider, the callback runs before this returns;
        // with no provider it receives null and the method returns false.
        if (null != last || providers.isEmpty()) {
            result.gotLocation(last);
            return null != last;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // One listener is shared by all providers, so removing it after the first fix
                // stops every provider's updates.
                manager.removeUpdates(this);
                result.gotLocation(location);
            }
        };
        for (String provider : providers) {
            // A zero minimum time and distance ask for a fix as soon as any provider has one;
            // callbacks run on the main looper.
            manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        }
        return true;
    }

    /**
     * 各定位方式中最新的已知位置，没有时给 null
     */
    public static Location lastKnown(LocationManager manager) {
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest getTime across all enabled providers.
            if (null != location && (null == last || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
