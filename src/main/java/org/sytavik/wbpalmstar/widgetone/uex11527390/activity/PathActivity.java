/*
 * Loads a device's recorded positions between two editable times and draws them on a Baidu map.
 * onCreate fills the two time fields, registers the path listener and calls search once; the
 * search button repeats it. search checks both texts and sends them to NetManager.getTrailerPath.
 * The listener stores the returned list and posts MSG_PATH. MyHandler turns that list into
 * {latitude, longitude} arrays, sets a summary text and calls showPath. initMap and showPath are
 * overridden by PathGaodeActivity, while endView and middle are static helpers that it and
 * NavigationActivity reuse.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.PathBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;

/**
 * 路径：设备在一段时间（默认今天零点至今）内的历史位置连成的线，标出起点与终点（百度地图）
 */
public class PathActivity extends BaseActivity {

    private static final int MSG_PATH = 1;
    private static final int MSG_TOAST = 0x8888;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Holds every overlay the last showPath added, so the next call can remove exactly those
     * before drawing again.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();

    private EditText mEditTextStart;
    private EditText mEditTextEnd;
    private TextView mTextViewInfo;
    private NetManager mNetManager;
    private MyHandler myHandler;
    private String mToken;
    /**
     * Token and cid are read once in onCreate and reused for every search.
     */
    private int mCid;
    private String mImei;
    private String mStringMessage;
    /**
     * Written by the listener before MSG_PATH and read only by the handler on the main thread.
     */
    private List<PathBean.ObjBean> mPathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path);
        mImei = getIntent().getStringExtra("intent_imei");
        setTitleText(getIntent().getStringExtra("intent_name"));
        mEditTextStart = findViewById(R.id.et_activity_path_start);
        mEditTextEnd = findViewById(R.id.et_activity_path_end);
        mTextViewInfo = findViewById(R.id.tv_activity_map_info);
        // Runs before the listener or any search, so the map exists before a reply can be drawn; a
        // subclass override replaces the Baidu map entirely.
        initMap((FrameLayout) findViewById(R.id.fl_activity_map));
        SharedManager sharedManager = new SharedManager(this);
        mToken = sharedManager.getToken();
        mCid = sharedManager.getCid();
        myHandler = new MyHandler();

        Calendar calendar = Calendar.getInstance();
        // The end field gets the current time; the same Calendar is then moved back to 00:00:00 of
        // that day for the start field. For example, at 15:42:10 the range covers midnight to
        // 15:42:10.
        mEditTextEnd.setText(TimeFormatU.millisToDate(calendar.getTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mEditTextStart.setText(TimeFormatU.millisToDate(calendar.getTimeInMillis()));

        mNetManager = new NetManager(this);
        mNetManager.setOnGetTrailerPathListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                try {
                    PathBean bean = new Gson().fromJson(json, PathBean.class);
                    if (!bean.isSuccess()) {
                        mStringMessage = bean.getMsg();
                        myHandler.sendEmptyMessage(MSG_TOAST);
                        return;
                    }
                    mPathList = bean.getObj();
                    myHandler.sendEmptyMessage(MSG_PATH);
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
        findViewById(R.id.tv_activity_path_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The first search runs at once with the default range; later ones come from the button.
        search();
    }

    protected void initMap(FrameLayout container) {
        mMapView = new MapView(this);
        container.addView(mMapView);
        mBaiduMap = mMapView.getMap();
        double latitude = getIntent().getDoubleExtra("intent_latitude", 0);
        double longitude = getIntent().getDoubleExtra("intent_longitude", 0);
        // 0,0 is taken to mean the extras were not given, and the map then keeps its own default
        // view.
        if (latitude != 0 || longitude != 0) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(14).build()));
        }
    }

    private void search() {
        String start = mEditTextStart.getText().toString().trim();
        String end = mEditTextEnd.getText().toString().trim();
        long startMillis = TimeFormatU.dateToMillis2(start);
        long endMillis = TimeFormatU.dateToMillis2(end);
        // A result of 0 from dateToMillis2 is treated as text that could not be parsed; the
        // request is not sent.
        if (startMillis == 0 || endMillis == 0) {
            showToast("时间格式为 yyyy-MM-dd HH:mm:ss");
            return;
        }
        // Equal times are rejected as well, so the range always has a positive length.
        if (startMillis >= endMillis) {
            showToast("开始时间须早于结束时间");
            return;
        }
        // The trimmed texts are sent, not the milliseconds; the millisecond values only serve the
        // checks above.
        mNetManager.getTrailerPath(mToken, mCid, mImei, start, end);
    }

    /**
     * 画出路径线与起点、终点，并移到路径中间；没有点时只清除
     *
     * @param points 百度坐标 {纬度, 经度}
     */
    protected void showPath(List<double[]> points) {
        // Old overlays are removed first so that repeated searches replace the path rather than
        // stacking new lines on old ones.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        // An empty result therefore leaves the map cleared, with no markers and no camera move.
        if (points.isEmpty()) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (double[] point : points) {
            latLngs.add(new LatLng(point[0], point[1]));
        }
        // A polyline needs two points; with one point only the two markers are drawn, both on the
        // same spot.
        if (latLngs.size() > 1) {
            mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(latLngs).color(0xFF1E88E5).width(8)));
        }
        mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(latLngs.get(0))
                .icon(BitmapDescriptorFactory.fromView(endView(this, "起", Color.rgb(0x43, 0xA0, 0x47))))));
        mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory.fromView(endView(this, "终", Color.rgb(0xE5, 0x39, 0x35))))));
        // Centres on the middle of the points' bounding box, not their average, at a fixed zoom of
        // 14 whatever the path's extent.
        double[] middle = middle(points);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(middle[0], middle[1])).zoom(14).build()));
    }

    /**
     * 起点、终点的标注
     */
    static View endView(Context context, String text, int color) {
        // Inflated with no parent; the layout's root must be a TextView or the cast fails.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_map_marker_text, null);
        view.setText(text);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * 各点范围的中心
     */
    protected static double[] middle(List<double[]> points) {
        // Each starting bound lies at the opposite extreme, so the first point sets all four. For
        // example, (30,120) and (32,121) give (31, 120.5). An empty list returns (0, 0).
        double top = -90, bottom = 90, left = 180, right = -180;
        for (double[] point : points) {
            top = Math.max(top, point[0]);
            bottom = Math.min(bottom, point[0]);
            right = Math.max(right, point[1]);
            left = Math.min(left, point[1]);
        }
        return new double[]{(top + bottom) / 2, (left + right) / 2};
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PATH:
                    List<double[]> points = new ArrayList<>();
                    // Keeps the server's order, so index 0 is the start and the last entry is the
                    // end in both the text and the markers.
                    for (PathBean.ObjBean bean : mPathList) {
                        points.add(new double[]{bean.getLatitudeF(), bean.getLongitudeF()});
                    }
                    if (points.isEmpty()) {
                        mTextViewInfo.setText("该时段没有位置记录");
                    } else {
                        // The summary uses the locate times of the first and last entries as
                        // returned, plus the count.
                        mTextViewInfo.setText(mPathList.get(0).getLocate_time() + " 至 "
                                + mPathList.get(mPathList.size() - 1).getLocate_time() + "，共 " + points.size() + " 个位置");
                    }
                    showPath(points);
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
