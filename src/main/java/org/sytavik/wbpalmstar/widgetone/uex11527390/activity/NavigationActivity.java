/*
 * Shows the phone's own position and a device's current position on a Gaode map, joins them with a
 * straight line and prints the distance between them. onCreate places the own marker at once, then
 * registers the reply listener and requests the device point. The listener keeps the parsed device
 * object and posts MSG_CAR, or posts MSG_TOAST with a message. MyHandler converts the device
 * coordinates, adds the car marker and the line, and measures the distance. It then moves the
 * camera to the midpoint at a zoom that fits both points.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;

/**
 * 导航：本机位置（intent_latitude/intent_longitude，高德坐标）与车辆位置，两者间的连线与直线距离
 */
public class NavigationActivity extends BaseActivity {

    private static final int MSG_CAR = 1;
    private static final int MSG_TOAST = 0x8888;

    private AMap mGaodeMap;
    private TextView mTextViewInfo;
    private MyHandler myHandler;
    private LatLng mLatLngSelf;
    /**
     * Set by the reply listener before MSG_CAR is posted; the handler reads its name and current
     * point.
     */
    private InfoWindowTrialerBean.ObjBean mObjBean;
    private String mStringMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitleText("导航");
        mTextViewInfo = findViewById(R.id.tv_activity_map_info);
        MapView mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.fl_activity_map)).addView(mapView);
        mGaodeMap = mapView.getMap();
        myHandler = new MyHandler();
        // Missing extras default to 0, so without them the own marker sits at latitude 0,
        // longitude 0. These values go onto the Gaode map without conversion.
        mLatLngSelf = new LatLng(getIntent().getDoubleExtra("intent_latitude", 0), getIntent().getDoubleExtra("intent_longitude", 0));
        addMarker(mLatLngSelf, "我", Color.rgb(0x1E, 0x88, 0xE5));

        SharedManager sharedManager = new SharedManager(this);
        NetManager netManager = new NetManager(this);
        netManager.setOnShowTrialerPointListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                try {
                    InfoWindowTrialerBean bean = new Gson().fromJson(json, InfoWindowTrialerBean.class);
                    if (bean.isSuccess() && null != bean.getObj()) {
                        mObjBean = bean.getObj();
                        myHandler.sendEmptyMessage(MSG_CAR);
                    } else {
                        mStringMessage = bean.getMsg();
                        myHandler.sendEmptyMessage(MSG_TOAST);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(MSG_TOAST);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(MSG_TOAST);
            }
        });
        // Sent only after the listener is set, so the reply always has a receiver.
        netManager.showTrialerPointNewPost(sharedManager.getToken(), sharedManager.getCid(), getIntent().getStringExtra("key_imei"));
    }

    private void addMarker(LatLng latLng, String text, int color) {
        // Reuses PathActivity.endView; the marker icon is drawn from the inflated, coloured
        // TextView.
        mGaodeMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(PathActivity.endView(this, text, color))));
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CAR:
                    InfoWindowTrialerBean.ObjBean.RedisobjBean redisObj = mObjBean.getRedisObj();
                    // Only the device point passes through BDTransU.bd2gcj; the own point is used
                    // as given, so both must end up in the same coordinates for the line and the
                    // distance to match.
                    double[] gcj = BDTransU.bd2gcj(redisObj.getLatitudeF(), redisObj.getLongitudeF());
                    LatLng car = new LatLng(gcj[0], gcj[1]);
                    addMarker(car, mObjBean.getName(), Color.rgb(0xE5, 0x39, 0x35));
                    // The straight line joins exactly two points, own then car, 8 px wide in the
                    // same blue as the own marker.
                    mGaodeMap.addPolyline(new PolylineOptions().addAll(Arrays.asList(mLatLngSelf, car)).color(0xFF1E88E5).width(8));
                    float[] distance = new float[1];
                    // distanceBetween writes the distance in metres into distance[0]; dividing by
                    // 1000 prints kilometres, e.g. 5234 m shows as 5.2.
                    Location.distanceBetween(mLatLngSelf.latitude, mLatLngSelf.longitude, car.latitude, car.longitude, distance);
                    mTextViewInfo.setText(String.format(Locale.CHINA, "到%s的直线距离：%.1f公里", mObjBean.getName(), distance[0] / 1000));
                    // 两点相距半个屏宽：缩放 z 时每像素约 赤道周长 × cos(纬度) / (256 × 2^z) 米，最大 18 级
                    double screenMetres = 40075017 * Math.cos(Math.toRadians(car.latitude)) * getResources().getDisplayMetrics().widthPixels / 256;
                    // Example: 1080 px wide at latitude 30° gives about 146,400,000 m; half is
                    // about 73,200,000 m, and for 5000 m log2(14,640) ≈ 13.8. A distance of 0
                    // makes the ratio infinite, so the zoom falls back to the 18 cap.
                    float zoom = (float) Math.min(18, Math.log(screenMetres / 2 / distance[0]) / Math.log(2));
                    mGaodeMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng((mLatLngSelf.latitude + car.latitude) / 2, (mLatLngSelf.longitude + car.longitude) / 2), zoom, 0, 0)));
                    break;
                case MSG_TOAST:
                    showToast(mStringMessage);
                    break;
                default:
                    break;
            }
        }
    }
}
