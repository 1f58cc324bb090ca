/*
 * Stand-in for the Baidu reverse-geocoding service, which no registry serves and which is a web
 * service: the answer is computed from the coordinates given (the address a plain description of
 * where they are; the province, city and district those of the nearest centre among the districts
 * that the platform server stand-in serves as regions), and comes back on the main thread as the
 * SDK's does.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {

    /** Province, city, district and the district's centre (latitude, longitude; approximate). */
    private static final String[] DISTRICTS = {
            "上海市 上海市 浦东新区 31.2215 121.5447",
            "上海市 上海市 黄浦区 31.2317 121.4846",
            "上海市 上海市 徐汇区 31.1884 121.4365",
            "浙江省 杭州市 西湖区 30.2597 120.1300",
            "浙江省 杭州市 滨江区 30.2085 120.2118",
            "浙江省 宁波市 鄞州区 29.8167 121.5466",
            "浙江省 宁波市 海曙区 29.8734 121.5495",
            "江苏省 南京市 玄武区 32.0487 118.7975",
            "江苏省 南京市 鼓楼区 32.0664 118.7699",
            "江苏省 苏州市 姑苏区 31.3120 120.6175",
            "江苏省 苏州市 吴中区 31.2623 120.6318",
    };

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
        float[] distance = new float[1];
        float nearest = Float.MAX_VALUE;
        for (String district : DISTRICTS) {
            String[] names = district.split(" ");
            Location.distanceBetween(latitude, longitude, Double.parseDouble(names[3]), Double.parseDouble(names[4]), distance);
            if (distance[0] < nearest) {
                nearest = distance[0];
                result.getAddressDetail().province = names[0];
                result.getAddressDetail().city = names[1];
                result.getAddressDetail().district = names[2];
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // This always returns true here. In the Baidu SDK, true only means the request went out,
        // and false comes back when it could not be sent.
        return true;
    }
}
