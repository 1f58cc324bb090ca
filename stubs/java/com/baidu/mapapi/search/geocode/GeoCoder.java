/*
 * Stand-in for the Baidu reverse-geocoding service, which no registry serves and which is a web
 * service: the answer is computed from the coordinates given (a plain description of where they
 * are; the administrative names stay empty), and comes back on the main thread as the SDK's does.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        double latitude = option.location.latitude;
        double longitude = option.location.longitude;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.CHINA, "%s%.5f°，%s%.5f°",
                latitude < 0 ? "南纬" : "北纬", Math.abs(latitude), longitude < 0 ? "西经" : "东经", Math.abs(longitude)));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
