/*
 * Wraps one Baidu GeoCoder so a BD-09 point can be turned into a full address, a
 * province/city/district triple, or both. The result callback is registered once in the
 * constructor. It reads the two listener fields only when a result arrives, so a listener set
 * after searchAddress still gets that pending result.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 逆地理编码（百度坐标）：地址交给 OnGetGeoCodeListener，省市区交给 OnGetGeoCodeListener1
 */
public class GeoCoderU {

    private final GeoCoder mGeoCoder;
    private OnGetGeoCodeListener mOnGetGeoCodeListener;
    private OnGetGeoCodeListener1 mOnGetGeoCodeListener1;

    public GeoCoderU() {
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Either or both listeners may be set; each result goes to every non-null one,
                // with the address listener first.
                if (null != mOnGetGeoCodeListener) {
                    mOnGetGeoCodeListener.onGetAddress(result.getAddress());
                }
                if (null != mOnGetGeoCodeListener1) {
                    // The component listener receives the province, city and district fields from
                    // the same result's address detail.
                    ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                    mOnGetGeoCodeListener1.onGetAddress(detail.province, detail.city, detail.district);
                }
            }
        });
    }

    public GeoCoderU(Context context) {
        this();
    }

    /**
     * Sends one asynchronous request with the point as given, latitude first and with no
     * coordinate conversion; results arrive later through the listeners.
     */
    public void searchAddress(double latitude, double longitude) {
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    public void setOnGetGeoGodeListener(OnGetGeoCodeListener listener) {
        mOnGetGeoCodeListener = listener;
    }

    public void setOnGetGeoGodeListener1(OnGetGeoCodeListener1 listener) {
        mOnGetGeoCodeListener1 = listener;
    }

    public interface OnGetGeoCodeListener {
        void onGetLatlng(double latitude, double longitude);

        void onGetAddress(String address);
    }

    public interface OnGetGeoCodeListener1 {
        void onGetAddress(String province, String city, String district);
    }
}
