/*
 * Polls a device's current point at the stored refresh interval and draws the growing trail on a
 * Baidu map. onResume posts MSG_FLUSH; handling it sends a request and schedules the next
 * MSG_FLUSH mFlushTime later. onPause removes the pending MSG_FLUSH, so polling runs only while
 * the page is in front. Each reply reaches MSG_POINT through the listener, which adds the point to
 * mPointList unless it equals the last one. MSG_POINT then updates the info text and redraws
 * through showTrack, which TrackGaodeActivity overrides along with initMap.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

/**
 * 轨迹：按刷新时间轮询设备的当前点，连成一条随之延长的线，标出最新位置（百度地图）
 */
public class TrackActivity extends BaseActivity {

    private static final int MSG_POINT = 1;
    private static final int MSG_FLUSH = 2;
    private static final int MSG_TOAST = 0x8888;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * References to the current line and marker, kept so the next redraw removes them before
     * adding new ones.
     */
    private Overlay mOverlayLine;
    private Overlay mOverlayCar;

    private TextView mTextViewInfo;
    private NetManager mNetManager;
    private MyHandler myHandler;
    private String mToken;
    private int mCid;
    private String mImei;
    private int mFlushTime;
    private String mStringMessage;
    /**
     * Replaced by each successful reply before MSG_POINT is posted.
     */
    private InfoWindowTrialerBean.ObjBean mObjBean;
    /**
     * 已得到的位置，百度坐标 {纬度, 经度}
     */
    private final List<double[]> mPointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitleText("轨迹");
        mTextViewInfo = findViewById(R.id.tv_activity_map_info);
        initMap((FrameLayout) findViewById(R.id.fl_activity_map));
        SharedManager sharedManager = new SharedManager(this);
        mToken = sharedManager.getToken();
        mCid = sharedManager.getCid();
        // The stored value is in seconds and is turned into the milliseconds the handler delay
        // needs, e.g. 10 becomes 10000. A stored 0 schedules the next poll with no delay.
        mFlushTime = sharedManager.getFlushTime() * 1000;
        mImei = getIntent().getStringExtra("key_imei");
        myHandler = new MyHandler();
        mNetManager = new NetManager(this);
        mNetManager.setOnShowTrialerPointListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                try {
                    InfoWindowTrialerBean bean = new Gson().fromJson(json, InfoWindowTrialerBean.class);
                    if (bean.isSuccess() && null != bean.getObj()) {
                        mObjBean = bean.getObj();
                        myHandler.sendEmptyMessage(MSG_POINT);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so polling starts immediately on return instead of waiting a
        // full interval.
        myHandler.sendEmptyMessage(MSG_FLUSH);
    }

    @Override
    protected void onPause() {
        // Removing only MSG_FLUSH stops future polls; a reply already on its way can still post
        // MSG_POINT or MSG_TOAST.
        myHandler.removeMessages(MSG_FLUSH);
        super.onPause();
    }

    protected void initMap(FrameLayout container) {
        mMapView = new MapView(this);
        container.addView(mMapView);
        mBaiduMap = mMapView.getMap();
    }

    /**
     * 画出轨迹线与最新位置，并移到最新位置
     *
     * @param points 百度坐标 {纬度, 经度}
     */
    protected void showTrack(List<double[]> points) {
        if (null != mOverlayLine) {
            mOverlayLine.remove();
        }
        if (null != mOverlayCar) {
            mOverlayCar.remove();
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (double[] point : points) {
            latLngs.add(new LatLng(point[0], point[1]));
        }
        // A line needs two points, so the first poll draws only the marker.
        if (latLngs.size() > 1) {
            mOverlayLine = mBaiduMap.addOverlay(new PolylineOptions().points(latLngs).color(0xFF1E88E5).width(8));
        }
        // The points list must not be empty; the handler always adds the first point before
        // calling.
        LatLng last = latLngs.get(latLngs.size() - 1);
        // The marker is anchored at its centre so the icon sits on the position, and the camera
        // follows the latest point at zoom 16.
        mOverlayCar = mBaiduMap.addOverlay(new MarkerOptions().position(last).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.view_map_marker_pause, null))));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(last).zoom(16).build()));
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FLUSH:
                    // Clearing pending flushes first keeps a single poll chain even if MSG_FLUSH
                    // was posted twice. The next poll is timed from the request, not from the
                    // reply.
                    removeMessages(MSG_FLUSH);
                    mNetManager.showTrialerPointNewPost(mToken, mCid, mImei);
                    sendEmptyMessageDelayed(MSG_FLUSH, mFlushTime);
                    break;
                case MSG_POINT:
                    InfoWindowTrialerBean.ObjBean.RedisobjBean redisObj = mObjBean.getRedisObj();
                    double[] point = {redisObj.getLatitudeF(), redisObj.getLongitudeF()};
                    // 位置未变时不加点
                    double[] last = mPointList.isEmpty() ? null : mPointList.get(mPointList.size() - 1);
                    // An exact match of both coordinates skips the add, but the text and the
                    // redraw still happen, so a stationary device keeps its trail unchanged.
                    if (null == last || last[0] != point[0] || last[1] != point[1]) {
                        mPointList.add(point);
                    }
                    mTextViewInfo.setText(mObjBean.getName() + "  " + redisObj.getLocate_time() + "  " + redisObj.getSpeed() + "km/h");
                    showTrack(mPointList);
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
