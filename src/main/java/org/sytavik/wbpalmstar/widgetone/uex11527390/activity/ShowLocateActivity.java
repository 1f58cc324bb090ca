/*
 * Shows one device's position on a Baidu map, starting from an IntentLocateBean passed in the
 * launching Intent and refreshed from the server on demand. calculateIsGetStation picks the
 * display path from the locate type and scene. GPS, in-progress and WiFi positions are converted
 * with BDTransU.wgs2bd and shown directly. Other types fetch base-station coordinates by station
 * code, or fall back to a bare marker when no code exists. Network callbacks only store results in
 * fields and post a message code to MyHandler, which does all map and view updates; error paths
 * share code 0x8888.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.DeviceLocationBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.StationGetBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetStationInfoListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.GeoCoderU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;

/**
 * Description: 查看设备位置页面
 */
public class ShowLocateActivity extends BaseActivity {

    /**
     * Log tag used by the station-info callback; the device-location callback logs under the
     * literal "TAG" instead.
     */
    private static final String TAG = "WarnActivity";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * 普通地图
     */
    private TextView mTextViewNormal;
    /**
     * 卫星地图
     */
    private TextView mTextViewSatellite;
    /**
     * 当前地图覆盖物
     */
    private Overlay mOverlayMarker;
    /**
     * title
     */
    private TextView mTextViewTitle;
    private String mAddress;
    private GeoCoderU mGeoCoderU;
    /**
     * Created in init during onCreate, so it is bound to the UI thread's looper and each message
     * sent from a network callback is handled there. Codes: 1 device data ready, 4 no station
     * code, 5 show converted device position, 6 station position ready, 0x8888 error.
     */
    private MyHandler myHandler;
    /**
     * Text toasted by message 0x8888; it is written just before each send of that code, so the
     * handler shows the most recent one.
     */
    private String mStringMessage;
    /**
     * 刷新按钮
     */
    private ImageView ivRefresh;
    private NetManager mNetManager;
    /**
     * 用户token
     */
    private String mToken;
    /**
     * Latitude and longitude of the position last shown by case 5 or 6, initially the intent's
     * converted coordinates; the marker click handler reopens the info window at this point.
     */
    private double mLatidude;
    private double mLongitude;
    /**
     * 工具类 SharedPreferences
     */
    private SharedManager mSharedManager;
    /**
     * 用户cid
     */
    private int mCid;
    /**
     * Device data from the launching Intent; message 1 overwrites its position, status, battery,
     * times and station code, so showInfoWindow and case 5 read fresh values after a refresh.
     */
    private IntentLocateBean locateBean;
    /**
     * 信息框是否显示，false 代表未显示
     */
    private boolean mIsOpenInfo = true;
    /**
     * Station code that decides whether a base-station lookup is possible; an empty or null code
     * leads to message 4 instead.
     */
    private String mInfoStationCode = "";
    /**
     * Label for the info window's type field, set by calculateIsGetStation before any display
     * message is sent.
     */
    private String mInfoLocateType;
    /**
     * 基站位置
     */
    private LatLng mLatLngStation;
    private LatLng mLatLngSource;
    /**
     * 当前位置的信息
     */
    private DeviceLocationBean.ObjBean locateData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);
        // init must run before setEventListener: it creates myHandler, mNetManager and mGeoCoderU,
        // which setEventListener registers listeners on, and setEventListener's last step starts
        // the first display.
        init();
        setEventListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 初始化相关
     */
    private void init() {
        mMapView = findViewById(R.id.mv_activity_warn);
        mBaiduMap = mMapView.getMap();

        // Disabling the compass, overlook and rotate gestures keeps the map flat and unrotated,
        // leaving only pan and zoom.
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        mTextViewNormal = findViewById(R.id.tv_activity_warn_normal);
        mTextViewSatellite = findViewById(R.id.tv_activity_warn_satellite);
        mTextViewTitle = findViewById(R.id.tv_layout_map_control_address);
        ivRefresh = findViewById(R.id.iv_locate_refresh);
        Intent intent = getIntent();
        // The launching Intent must carry an IntentLocateBean under "data_bean"; init and every
        // later step read from it.
        locateBean = intent.getParcelableExtra("data_bean");
        mLatidude = locateBean.getLatitude();
        mLongitude = locateBean.getLongitude();
        // wgs2bd returns a two-element array, latitude first and longitude second.
        double[] resultLatlng = BDTransU.wgs2bd(mLatidude, mLongitude);
        mLatidude = resultLatlng[0];
        mLongitude = resultLatlng[1];
        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        myHandler = new MyHandler();
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();

        setTitleText("查看定位");
        // The refresh button is made visible only here; pressing it calls getLocateData.
        ivRefresh.setVisibility(View.VISIBLE);

        mGeoCoderU = new GeoCoderU();
        // Initial station code comes from the intent; message 1 replaces it after each refresh.
        mInfoStationCode = locateBean.getStation_code();
    }

    /**
     * 事件监听器
     */
    private void setEventListener() {
        // The two map-type toggles swap their backgrounds so only the chosen type looks selected.
        mTextViewNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control_select);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control);
            }
        });

        mTextViewSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control_select);
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocateData();
            }
        });

        // Reverse-geocode results requested in cases 5 and 6 replace the title with the address;
        // mAddress keeps a copy with a prefix.
        mGeoCoderU.setOnGetGeoGodeListener(new GeoCoderU.OnGetGeoCodeListener() {
            @Override
            public void onGetAddress(String s) {
                mAddress = "位置：" + s;
                mTextViewTitle.setText(s);
                mTextViewTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetLatlng(double latitude, double longitude) {
            }
        });

        // Returning true consumes the click; the window reopens at mLatidude/mLongitude, the
        // position last shown by case 5 or 6.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //显示信息框
                LatLng latLng = new LatLng(mLatidude, mLongitude);
                showInfoWindow(latLng);
                return true;
            }
        });

        mNetManager.setOnGetDeviceLocationListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);

                // Any exception while parsing or reading the bean, including a null bean from
                // empty input, is reported as a data error rather than propagating.
                try {
                    Gson gson = new Gson();
                    DeviceLocationBean deviceLocationBean = gson.fromJson(result, DeviceLocationBean.class);

                    // On a failed response the server's own message is toasted. Message 0x8888 is
                    // the shared error path: it dismisses the loading dialog and shows
                    // mStringMessage.
                    if (!deviceLocationBean.isSuccess()) {
                        mStringMessage = deviceLocationBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // locateData is stored before message 1 is sent, because the handler reads it
                    // later on the UI thread.
                    locateData = deviceLocationBean.getObj();
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }


            }

            @Override
            public void onFailure() {
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        // Handles the lookup started by calculateIsGetStation; a successful response with a
        // location leads to message 6, and every other outcome to 0x8888 with a fixed text.
        mNetManager.setOnGetStationInfoListener(new OnGetStationInfoListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    StationGetBean stationGetBean = gson.fromJson(result, StationGetBean.class);
                    if (!stationGetBean.isSuccess()) {
                        mStringMessage = "网络请求失败，请检查网络！";
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    StationGetBean.LocationBean locationBean = stationGetBean.getLocation();
                    if (locationBean != null) {
                        // Station coordinates are used as returned; neither this listener nor case
                        // 6 applies wgs2bd to them.
                        mLatLngStation = new LatLng(locationBean.getLatitudeF(), locationBean.getLongitudeF());

                        myHandler.sendEmptyMessage(6);
                    } else {
                        mStringMessage = "基站解析失败";
                        myHandler.sendEmptyMessage(0x8888);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });
        // Runs after both network listeners are registered, so a station request started here
        // already has its callback in place.
        calculateIsGetStation(locateBean.getLocate_type(), locateBean.getScene());
    }

    /**
     * 在指定位置显示设备信息框
     *
     * @param latLng
     */
    private void showInfoWindow(LatLng latLng) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_info_locate, null);
        TextView tvTitle = view.findViewById(R.id.tv_view_info_window_monitor_title);
        TextView tvStatus = view.findViewById(R.id.tv_view_info_window_monitor_status_content);
        TextView tvNumber = view.findViewById(R.id.tv_view_info_window_monitor_number);
        TextView tvType = view.findViewById(R.id.tv_view_info_window_monitor_type_content);
        TextView tvCurrentTime = view.findViewById(R.id.tv_view_info_window_monitor_current_time_content);
        TextView tvLocateTime = view.findViewById(R.id.tv_view_info_window_monitor_locate_time_content);
        TextView tvElectricity = view.findViewById(R.id.tv_view_info_window_monitor_electricity);
        ImageView ivClose = view.findViewById(R.id.iv_view_info_window_monitor_close);
        ImageView ivElectricity = view.findViewById(R.id.iv_view_info_window_monitor_electricity);
        ProgressBar pbElectricity = view.findViewById(R.id.pb_view_map_info_window_monitor);
        // model 为 1 时不显示电量信息
        int model = Integer.valueOf(locateBean.getModel());
        if (model == 1) {
            tvElectricity.setVisibility(View.GONE);
            ivElectricity.setVisibility(View.GONE);
            pbElectricity.setVisibility(View.GONE);
        } else {
            tvElectricity.setText(locateBean.getDianliang() + "%");
            tvElectricity.setVisibility(View.VISIBLE);
            ivElectricity.setVisibility(View.VISIBLE);
            pbElectricity.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(locateBean.getName());

        tvStatus.setText(locateBean.getStatus());

        tvNumber.setText(locateBean.getImei());
        // Concatenating with an empty string prints "null" if no locate type has been chosen yet.
        tvType.setText("" + mInfoLocateType);
        tvCurrentTime.setText(locateBean.getCurrent_time());
        tvLocateTime.setText(locateBean.getLocate_time());
        pbElectricity.setProgress(locateBean.getDianliang());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsOpenInfo = false;
                mBaiduMap.hideInfoWindow();
            }
        });


        // The Baidu map's showInfoWindow hides any window already shown before adding this one;
        // -30 is the vertical offset of the window from latLng.
        InfoWindow infoWindow = new InfoWindow(view, latLng, -30);
        mBaiduMap.showInfoWindow(infoWindow);
        // The marker and the camera follow the window, so all three stay on the same point.
        addMarker(latLng);
        moveToCenter(latLng);
    }


    /**
     * 根据类型判断取什么定位方式
     *
     * @param locateType 1: GPS定位,2: GPS定位中,3: WiFi定位,其他: 基站定位
     * @param scene      1: GPS定位中
     */
    private void calculateIsGetStation(String locateType, String scene) {
        // Worked cases: ("1", any scene) gives "GPS" and message 5; ("0", "1") gives "GPS定位中" and
        // message 5; ("0", "0") with station code "A1" requests station info, while an empty code
        // shows "设备未启用" and sends message 4. A null type falls through to the scene check.
        if (!RegularU.isEmpty(locateType) && "1".equals(locateType)) {
            mInfoLocateType = "GPS";
            myHandler.sendEmptyMessage(5);
        } else if (!RegularU.isEmpty(locateType) && "2".equals(locateType)) {
            mInfoLocateType = "GPS定位中";
            myHandler.sendEmptyMessage(5);
        } else if (!RegularU.isEmpty(locateType) && "3".equals(locateType)) {
            mInfoLocateType = "WiFi";
            myHandler.sendEmptyMessage(5);
        } else {
            if (!RegularU.isEmpty(scene) && "1".equals(scene)) {
                mInfoLocateType = "GPS定位中";
                myHandler.sendEmptyMessage(5);
            } else {
                mInfoLocateType = "基站定位";
                if (!TextUtils.isEmpty(mInfoStationCode)) {
                    //走基站的逻辑
                    mNetManager.getStationInfo(mToken, mCid, mInfoStationCode, 1);
                } else {
                    //暂无数据
                    mTextViewTitle.setText("设备未启用");
                    mTextViewTitle.setVisibility(View.VISIBLE);
                    // Message 4 places a marker from the bean's latitudeF/longitudeF without
                    // filling in the device info window.
                    myHandler.sendEmptyMessage(4);
                }

            }
        }

    }

    /**
     * 移动到屏幕中心
     *
     * @param latLng
     */
    private void moveToCenter(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        // Animates from the current view to the new target instead of jumping.
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 按照定位位置添加Marker
     */
    private void addMarker(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Removing the previous overlay keeps at most one device marker on the map across
        // refreshes.
        if (mOverlayMarker != null) {
            mOverlayMarker.remove();
        }
        View viewTarget = LayoutInflater.from(this).inflate(R.layout.view_map_marker_pause, null);
        // The inflated layout is rendered to a bitmap for the icon, and anchor 0.5, 0.5 centres
        // that icon on latLng.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewTarget);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).anchor(0.5f, 0.5f);
        mOverlayMarker = mBaiduMap.addOverlay(options);
    }

    /**
     * 获取设备位置
     */
    private void getLocateData() {
        // The dialog is dismissed in message 1 or 0x8888. The later station request runs without
        // its own dialog.
        showLoadingDialog();
        // Uses the bean's own cid rather than the user cid from SharedManager; the result arrives
        // in the device-location listener.
        mNetManager.getDeviceLocation(mToken, locateBean.getCid(), locateBean.getImei());
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Copies the fresh redis fields into locateBean, then re-runs the type decision so
                // the display follows the new locate type and scene.
                case 1:
                    disMissLoadingDialog();
                    DeviceLocationBean.ObjBean.RedisObjBean redisObj = locateData.getRedisObj();
                    locateBean.setLatitude(redisObj.getLatitude());
                    locateBean.setLongitude(redisObj.getLongitude());
                    locateBean.setLatitudeF(redisObj.getLatitudeF());
                    locateBean.setLongitudeF(redisObj.getLongitudeF());
                    locateBean.setStatus(locateData.getInfoWindowStatus());
                    locateBean.setDianliang(redisObj.getDianliang());
                    locateBean.setCurrent_time(redisObj.getCurrent_time());
                    locateBean.setLocate_time(redisObj.getLocate_time());
                    locateBean.setPark_time(redisObj.getPark_time());
                    locateBean.setStation_code(redisObj.getStation_code());
                    // mInfoStationCode must be updated before calculateIsGetStation, which reads
                    // it to decide whether a station lookup is possible.
                    mInfoStationCode = redisObj.getStation_code();
                    calculateIsGetStation(redisObj.getLocate_type(), redisObj.getScene());
                    break;
                case 0x8888:
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    break;
                case 4:
                    //暂无数据
                    LatLng latLng = new LatLng(locateBean.getLatitudeF(), locateBean.getLongitudeF());

                    mBaiduMap.showInfoWindow(null);
                    // This path uses latitudeF/longitudeF without wgs2bd and leaves
                    // mLatidude/mLongitude unchanged, so a later marker click opens the window at
                    // the previously shown position.
                    addMarker(latLng);
                    moveToCenter(latLng);
                    break;
                case 5:
                    // Reads the raw values from locateBean each time rather than the already
                    // converted fields, so repeated refreshes never convert a position twice.
                    mLatidude = locateBean.getLatitude();
                    mLongitude = locateBean.getLongitude();
                    double[] resultLatlng = BDTransU.wgs2bd(mLatidude, mLongitude);
                    mLatidude = resultLatlng[0];
                    mLongitude = resultLatlng[1];
                    // The geocode runs asynchronously; its listener updates the title once the
                    // address arrives.
                    mGeoCoderU.searchAddress(mLatidude, mLongitude);
                    LatLng latLng1 = new LatLng(mLatidude, mLongitude);
                    showInfoWindow(latLng1);
                    break;
                case 6:
                    // The station position becomes the current one, so later marker clicks reopen
                    // the window at the station.
                    mGeoCoderU.searchAddress(mLatLngStation.latitude, mLatLngStation.longitude);
                    mLatidude = mLatLngStation.latitude;
                    mLongitude = mLatLngStation.longitude;
                    showInfoWindow(mLatLngStation);
                    break;
            }
        }
    }
}
