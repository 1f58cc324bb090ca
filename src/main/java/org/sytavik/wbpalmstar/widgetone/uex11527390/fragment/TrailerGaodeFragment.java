/*
 * Shows one trailer device on an AMap map and refreshes it on a timer while the fragment is
 * visible. A device is chosen from the fragment arguments, from showDevices or by tapping a
 * marker, and NetManager then requests its data. The reply listener parses it with Gson, converts
 * its coordinates and posts a code to MyHandler. The handler rebuilds the point list, clusters it
 * for the visible area, draws the markers and opens a custom info window on a separate marker. A
 * base-station mode swaps the device position for a station location and can swap it back, and a
 * delayed message 5 repeats the request every mFlushTime milliseconds.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.MoreActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.NavigationActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.PathGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrackGaodeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.StationGetBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.cluster.CookieClusterGaode;
import org.sytavik.wbpalmstar.widgetone.uex11527390.cluster.GaodePoint;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.StatusData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.dialog.ConcernTrailerDialogFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetStationInfoListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.BDTransU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.EquipU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.GeoCoderU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.InfoU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.StatusU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

//挂车
public class TrailerGaodeFragment extends Fragment implements AMap.InfoWindowAdapter {
    private static final String TAG = "MonitorGaode";

    /**
     * FROM_CHOICE marks a device taken from the fragment arguments and FROM_CONCERN one sent
     * through showDevices. On hide, markers are cleared only in the FROM_CONCERN case.
     */
    private static final int FROM_CHOICE = 0;
    private static final int FROM_CONCERN = 1;

    private TextureMapView mMapView;    //地图
    private AMap mGaodeMap;  //地图主体
    private ImageView mImageViewLocate;    //定位
    private ImageView mImageViewConcern;   //关注列表
    private ImageView mImageViewLeft;   //左滑
    private ImageView mImageViewRight;   //右滑
    private TextView mTextViewNormal;    //普通地图
    private TextView mTextViewSatellite;  //卫星地图
    private TextView mTextViewAddress;  //地址
    /**
     * Holds the markers added by addMarker so that removeAllMarker can take them off the map. The
     * info-window carrier is kept apart in mMarkerVir and is not in this list.
     */
    private List<Marker> mMarkerList;   //marker集合
    /**
     * At most one exists at a time, because addVirMaker removes the previous one before adding
     * another. Its info window is the view built by getInfoWindow.
     */
    private Marker mMarkerVir;  //虚拟的marker(显示信息)


    /**
     * Set by StatusU.getStatus in getInfoByImei and culculateAllMarker. getInfoWindow reads it
     * without a null check, so it must be set before an info window is shown.
     */
    private StatusData mStatusData;  //状态
    /**
     * While this dialog is added, the message-5 poll skips its request but keeps its timer
     * running.
     */
    private ConcernTrailerDialogFragment mConcernDialogFragment;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    private ToastU mToastU;
    private WindowManager mWindowManager;
    private GeoCoderU mGeoCoderU;
    private CookieClusterGaode mCookieClusterGaode;

    /**
     * Created in init, so it exists from onCreateView onward, which is before onResume posts to
     * it.
     */
    private MyHandler myHandler;

    /**
     * Screen size in pixels, set in onResume. clustMarkerAndShow uses it to size the clustering
     * box, and it is 0 until the first onResume.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The last successful reply for the one loaded device. transType and replaceLatlng change its
     * coordinates in place, and every later read sees those changed values.
     */
    private InfoWindowTrialerBean.ObjBean mMonitorData;

    /**
     * Device position set by getInfoByImei. It is the target of the locate button and of messages
     * 2 and 4.
     */
    private LatLng mInfoLatLng;    //LatLng
    private String mInfoLocateType;    //定位方式
    private String mInfoName;   //名字
    private String mInfoImei;   //Imei
    private String mInfoElectricity;    //电量
    private String mInfoSpeed;   //速度
    private String mInfoCurrentTime;    //当前时间
    private String mInfoLocateTime;     //定位时间
    /**
     * Read once from SharedManager in init, together with mToken, and sent with every request.
     */
    private int mCid;
    private String mToken;
    /**
     * Parsed from the reply's model string. A value of 1 hides the battery views and labels the
     * device "有线", and any other value labels it "无线".
     */
    private int mModel;
    /**
     * Decides whether hiding the fragment also clears the markers.
     */
    private int mFrom = FROM_CHOICE;    //来自关注或者选择
    /**
     * The close button sets this to false, and choosing a device sets it back to true. Messages 1
     * and 6 reopen the info window only while it is true.
     */
    private boolean mIsOpenInfo = true; //是否打开InfoWindow
    /**
     * Server time from the reply. StatusU compares it with the device's own timestamps.
     */
    private long systemTime;    //系统时间
    /**
     * Selects where the next tap on the locate button goes. When true, the tap centers on the car;
     * when false, it centers on the phone's own location.
     */
    private boolean mIsLocateCar = false;
    /**
     * Starts as an empty string so the first equals comparison has a non-null receiver.
     */
    private String mChoiceImei = "";
    /**
     * The imei that the message-5 poll requests. Choosing a device and every refresh point it at
     * the loaded device.
     */
    private String mFlushImei;   //展示信息的设备
    private int mShareId = 0;   //分享id
    /**
     * Poll period in milliseconds. It is read in init and read again each time the fragment is
     * shown.
     */
    private int mFlushTime;     //刷新时间


    /**
     * Set only by calculateIsGetStation.
     */
    private boolean mIsShowGetStation = false;  //基站按钮显隐
    private String mInfoStationCode = "";   //基站code
    /**
     * Station position from the station-info reply. replaceLatlng writes it into the device
     * position while mIsStation is true.
     */
    private LatLng mLatLngStation;
    /**
     * The device's own position, saved the first time station mode replaces it. Leaving station
     * mode writes it back and then clears it to null.
     */
    private LatLng mLatLngSource;
    /**
     * True while the map shows the station position instead of the device's own position. Message
     * 6 sets it, and the station button or choosing another device clears it.
     */
    private boolean mIsStation = false;
    private int mInfoDirection;     //车头的方向角度
    /**
     * Raw ACC code. getInfoWindow turns "00", "01" and "11" into text.
     */
    private String mAccStatus = ""; //acc状态
    private String mDistinguishVin = "";    //识别车架号
    private String mOther = ""; //额外的信息
    private String mModelType = ""; //机型类型,用于区分机型
    /**
     * Becomes false when the reply's scene is "3". Markers then lead to message 4 instead of an
     * info window.
     */
    private boolean mIsActivation = true;


    /**
     * Toast text for message 0x8888. It is always assigned just before that message is posted.
     */
    private String mStringMessage;
    /**
     * Battery percentage from the reply, shown in the progress bar.
     */
    private int mElectricity;
    private int mCarousel = 0;
    /**
     * True after a new device is chosen. moveToCenter clears it, so only the first display of a
     * device moves the camera.
     */
    private boolean mIsToCenter = false;
    private boolean mMonitorMore = true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailer_monitor_gao, container, false);
        // init must come first because it finds mMapView. setEventListener needs mGaodeMap,
        // mNetManager and mGeoCoderU, which init creates.
        init(view);
        // The map view must receive the lifecycle calls of its host. This call and the ones in
        // onResume, onPause, onSaveInstanceState and onDestroy pass them on.
        mMapView.onCreate(savedInstanceState);
        setEventListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // With arguments present, every resume reloads the device named by key_imei.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = FROM_CHOICE;
            String value = bundle.getString("key_imei");
            // A station position belongs to one device, so station mode and the saved position
            // are dropped when the chosen imei changes.
            if (!mChoiceImei.equals(value)) {
                mIsStation = false;
                mLatLngSource = null;
            }
            mChoiceImei = value;
            Log.i(TAG, "onHiddenChanged: value-->" + mChoiceImei);
            mIsOpenInfo = true;
            mIsToCenter = true;
            // Only sends the request. The reply comes later through the listener set in
            // setEventListener and is drawn by message 1.
            showPointNew(mChoiceImei);
            // Old markers are removed and mFlushImei is pointed at the new device, so the next poll
            // refreshes it.
            mSharedManager.saveShowAttention(false);
            removeAllMarker();
            mFlushImei = mChoiceImei;
        }

        if (getActivity() != null) {
            // The screen size is read here, before any camera move can call clustMarkerAndShow.
            mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            mWidth = mWindowManager.getDefaultDisplay().getWidth();
            mHeight = mWindowManager.getDefaultDisplay().getHeight();


            // Starts the poll. For example, a saved refresh time of 5 gives a mFlushTime of 5000,
            // so the first poll comes 5 seconds after resume and repeats from there.
            myHandler.sendEmptyMessageDelayed(5, mFlushTime);
        }

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Drops any pending poll tick, so no requests are sent while paused. onResume posts a new
        // tick.
        myHandler.removeMessages(5);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Read again on every show, so a changed refresh setting applies without recreating
            // the fragment. For example, a setting of 10 gives a mFlushTime of 10000 ms.
            mFlushTime = mSharedManager.getFlushTime() * 1000;
            myHandler.sendEmptyMessageDelayed(5, mFlushTime);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mFrom = FROM_CHOICE;
                String value = bundle.getString("key_imei");
                // Same station reset as in onResume: station data for one device must not carry
                // over to another.
                if (!mChoiceImei.equals(value)) {
                    mIsStation = false;
                    mLatLngSource = null;
                }
                mChoiceImei = value;
                mIsOpenInfo = true;
                mIsToCenter = true;
                Log.i(TAG, "onHiddenChanged: value-->" + mChoiceImei);
                showPointNew(mChoiceImei);
                removeAllMarker();
                mFlushImei = mChoiceImei;
            }
        } else {
            // Hiding stops the poll, and showing starts it again above.
            myHandler.removeMessages(5);
            if (mFrom == FROM_CONCERN) {
                removeAllMarker();
            }
        }
    }


    @Override
    public View getInfoContents(Marker marker) {
        // Returns null so that the whole window comes from getInfoWindow.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is built on every call. Its text comes from the fields that getInfoByImei
        // filled, not from the marker argument, so getInfoByImei must run before showInfoWindow.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_info_monitor_trailer, null);
        TextView textViewTitle = view.findViewById(R.id.tv_view_info_window_monitor_title); //标题
        TextView textViewStatus = view.findViewById(R.id.tv_view_info_window_monitor_status_content);
        TextView textViewSpeed = view.findViewById(R.id.tv_view_info_window_monitor_speed_content);
        TextView textViewType = view.findViewById(R.id.tv_view_info_window_monitor_type_content);
        TextView textViewCurrentTime = view.findViewById(R.id.tv_view_info_window_monitor_current_time_content);
        TextView textViewLocateTime = view.findViewById(R.id.tv_view_info_window_monitor_locate_time_content);
        TextView textViewAcc = view.findViewById(R.id.tv_view_info_window_monitor_acc);
        TextView textViewDistinguishFrame = view.findViewById(R.id.tv_view_info_window_monitor_distinguish_frame);
        TextView textViewElectricity = view.findViewById(R.id.tv_view_info_window_monitor_electricity);
        TextView textViewTrack = view.findViewById(R.id.tv_view_info_window_monitor_track); //轨迹
        TextView textViewPath = view.findViewById(R.id.tv_view_info_window_monitor_path); //路径
        TextView textViewNavi = view.findViewById(R.id.tv_view_info_window_monitor_navigation); //导航
        TextView textViewControl = view.findViewById(R.id.tv_view_info_window_monitor_control);   //远程控制
        TextView textViewMore = view.findViewById(R.id.tv_view_info_window_monitor_more); //更多
        TextView textViewGetStation = view.findViewById(R.id.tv_view_info_window_monitor_get_station);    //基站

        ImageView imageViewClose = view.findViewById(R.id.iv_view_info_window_monitor_close);   //关闭按钮
        ImageView imageViewElectricity = view.findViewById(R.id.iv_view_info_window_monitor_electricity);   //电量
        ProgressBar progressBarElectricity = view.findViewById(R.id.pb_view_map_info_window_monitor);
        TextView textViewOther = view.findViewById(R.id.tv_view_info_window_monitor_other);  //额外信息


        // In station mode, the button reads "状态返回" and switches back, and the type line shows
        // base-station positioning.
        if (mIsStation) {
            textViewGetStation.setText("状态返回");
            textViewType.setText("基站定位");
        } else {
            textViewType.setText(mInfoLocateType);
            textViewGetStation.setText("获取基站");
        }
        // True only when locate_type is empty or not 1 to 3 and scene is "1".
        if (mIsShowGetStation) {
            textViewGetStation.setVisibility(View.VISIBLE);
        } else {
            textViewGetStation.setVisibility(View.GONE);
        }
        // Model 1 has no battery display, so the percentage, icon and bar are hidden.
        if (mModel == 1) {
            textViewElectricity.setVisibility(View.GONE);
            imageViewElectricity.setVisibility(View.GONE);
            progressBarElectricity.setVisibility(View.GONE);
        } else {
            textViewElectricity.setText(mInfoElectricity);
            textViewElectricity.setVisibility(View.VISIBLE);
            imageViewElectricity.setVisibility(View.VISIBLE);
            progressBarElectricity.setVisibility(View.VISIBLE);
        }

        // The remote-control entry needs model 1 or 2 and a model type that EquipU accepts for
        // trailer control. Any other model hides it.
        if (mModel == 1 && EquipU.isTrailerControl(mModelType)) {
            textViewControl.setVisibility(View.VISIBLE);
        } else if (mModel == 2 && EquipU.isTrailerControl(mModelType)) {
            textViewControl.setVisibility(View.VISIBLE);
        } else {
            textViewControl.setVisibility(View.GONE);
        }
        if (mMonitorMore) {
            textViewMore.setVisibility(View.VISIBLE);
        } else {
            textViewMore.setVisibility(View.GONE);
        }


        if (EquipU.showACC(mModelType)) {
            textViewAcc.setVisibility(View.VISIBLE);
        } else {
            textViewAcc.setVisibility(View.GONE);
        }

        // Codes other than these three leave only the prefix. For example, "11" gives "ACC状态：点火",
        // and "05" gives "ACC状态：".
        if (!RegularU.isEmpty(mAccStatus)) {
            String text = "ACC状态：";
            switch (mAccStatus) {
                case "00":
                    text += "未知";
                    break;
                case "01":
                    text += "熄火";
                    break;
                case "11":
                    text += "点火";
                    break;
            }
            textViewAcc.setText(text);
        }


        if (EquipU.showDistinguishVIN(mModelType)) {
            textViewDistinguishFrame.setVisibility(View.VISIBLE);
            if (!RegularU.isEmpty(mDistinguishVin)) {
                textViewDistinguishFrame.setText("识别车架号：" + mDistinguishVin);
            }
        } else {
            textViewDistinguishFrame.setVisibility(View.GONE);
        }


        textViewTitle.setText(mInfoName);
        // This line reads mStatusData. Message 2 gets here only for an activated device, after
        // getInfoByImei has set it.
        textViewStatus.setText(mStatusData.getStatus());
        textViewSpeed.setText(mInfoSpeed);
        textViewCurrentTime.setText(mInfoCurrentTime);
        textViewLocateTime.setText(mInfoLocateTime);
        progressBarElectricity.setProgress(mElectricity);
        textViewOther.setText(mOther);
        // The extra line is hidden when InfoU returns no text.
        if (RegularU.isEmpty(mOther)) {
            textViewOther.setVisibility(View.GONE);
        }
        textViewGetStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: mInfoStationCode-->" + mInfoStationCode);
                // Leaving station mode clears the flag and posts message 1, so replaceLatlng
                // writes back the saved position.
                if (mIsStation) {
                    mIsStation = false;
                    myHandler.sendEmptyMessage(1);
                } else {
                    // An empty station code cannot be looked up, so only a toast appears.
                    if (RegularU.isEmpty(mInfoStationCode)) {
                        mStringMessage = "获取基站失败";
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // The reply arrives in the OnGetStationInfoListener, which stores the station
                    // position and posts message 6.
                    mNetManager.getTrailerStationInfo(mToken, mCid, mInfoStationCode, 2);
                }

            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later refreshes will not reopen the window until another device is chosen,
                // because every choice sets the flag back to true.
                mIsOpenInfo = false;
                if (mMarkerVir != null) {
                    mMarkerVir.hideInfoWindow();
                    mMarkerVir.remove();
                }
            }
        });

        textViewTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrackActivity(mInfoImei);
            }
        });

        textViewPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPathActivity(mInfoImei, mInfoName);
            }
        });

        textViewNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 2 always opens the warning dialog, with "不在线" as the type. A GPS fix
                // goes straight to navigation, and other locate types get the warning with their
                // name.
                if (mStatusData.getStatu() == 2) {
                    showNaviDialog("不在线");
                } else {
                    if ("GPS".equals(mInfoLocateType)) {
                        toNaviActivity();
                    } else {
                        showNaviDialog(mInfoLocateType);
                    }
                }
            }
        });

        textViewControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toControlActivity();
            }
        });

        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMoreActivity(mInfoImei, mInfoName, mShareId);
            }
        });
        return view;
    }

    private void init(View view) {
        mMapView = view.findViewById(R.id.mv_fragment_monitor_gaode);
        // The map object is taken once from the view here, and the other methods use that one
        // object.
        mGaodeMap = mMapView.getMap();

        UiSettings uiSettings = mGaodeMap.getUiSettings();
        // Rotation and tilt gestures are off, which matches moveToCenter always setting bearing
        // and tilt to 0.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The own-location dot updates every 2000 ms without moving the camera, and its accuracy
        // circle is drawn transparent. getMyLocation, used by the locate button and navigation,
        // depends on this layer being enabled.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mGaodeMap.setMyLocationStyle(myLocationStyle);
        mGaodeMap.setMyLocationEnabled(true);

        mImageViewConcern = view.findViewById(R.id.iv_fragment_monitor_3_gaode);
        mImageViewLocate = view.findViewById(R.id.iv_layout_map_control_locate);
        mImageViewLeft = view.findViewById(R.id.iv_layout_map_control_left);
        mImageViewRight = view.findViewById(R.id.iv_layout_map_control_right);
        mTextViewNormal = view.findViewById(R.id.tv_layout_map_control_normal);
        mTextViewSatellite = view.findViewById(R.id.tv_layout_map_control_satellite);
        mTextViewAddress = view.findViewById(R.id.tv_layout_map_control_address);

        mMarkerList = new ArrayList<>();

        mToastU = new ToastU(getContext());
        // The left and right slide buttons are always hidden on this screen.
        mImageViewLeft.setVisibility(View.GONE);
        mImageViewRight.setVisibility(View.GONE);
        // One dialog instance is reused for every show of the concern list.
        mConcernDialogFragment = new ConcernTrailerDialogFragment();
        mNetManager = new NetManager(getActivity());
        mSharedManager = new SharedManager(getContext());
        mCid = mSharedManager.getCid();
        mToken = mSharedManager.getToken();
        // Poll period in ms, from the refresh time the settings save in seconds.
        mFlushTime = mSharedManager.getFlushTime() * 1000;
        mGeoCoderU = new GeoCoderU();
        // culculateAllMarker clears and refills this same list object and never reassigns the
        // field. The instance handed to CookieClusterGaode is therefore the one that holds the
        // current point.
        mGaodePointList = new ArrayList<>();
        mGaodePointListShow = new ArrayList<>();
        mCookieClusterGaode = new CookieClusterGaode(mGaodePointList);
        // Built on the thread that runs onCreateView, so handleMessage runs on that thread.
        myHandler = new MyHandler();

    }

    private void setEventListener() {
        mImageViewConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a fragment that is already added throws, so an open dialog is dismissed
                // before it is shown again.
                if (mConcernDialogFragment.isAdded()) {
                    mConcernDialogFragment.dismiss();
                }
                mConcernDialogFragment.show(getChildFragmentManager(), "关注列表");
            }
        });

        // getInfoWindow and getInfoContents of this class supply every info window on the map.
        mGaodeMap.setInfoWindowAdapter(this);

        mImageViewLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes to show where the next tap will go. If the car has no position
                // yet, the flag still flips, so the next tap goes to the phone's location.
                if (mIsLocateCar) {
                    Log.i(TAG, "onClick: mImageViewLocate");
                    if (mInfoLatLng != null) {
                        moveToCenter(mInfoLatLng);
                        mImageViewLocate.setImageResource(R.drawable.ic_location_self);
                    }
                    mIsLocateCar = false;
                } else {
                    // Null until the location layer has a first fix. In that case the tap does
                    // nothing and the flag stays unchanged.
                    Location location = mGaodeMap.getMyLocation();
                    if (location == null) {
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    moveToCenter(latLng);
                    mIsLocateCar = true;
                    mImageViewLocate.setImageResource(R.drawable.ic_location_car);
                }


            }
        });


        mTextViewNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected map type gets the highlighted background, and the other button goes
                // back to the plain one.
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control_select);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control);
                mGaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });

        mTextViewSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control_select);
                mGaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        });


        mGeoCoderU.setOnGetGeoGodeListener(new GeoCoderU.OnGetGeoCodeListener() {
            @Override
            public void onGetAddress(String address) {
                // Address results from getAddress land in the address bar under the map.
                mTextViewAddress.setText(address);
            }

            @Override
            public void onGetLatlng(double latitude, double longitude) {

            }
        });


        mGaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i(TAG, "onMarkerClick: obj-->" + marker.getObject());
                // Only markers made by addMarker carry a Bundle, with key_imei and key_type.
                // key_type equals the type passed there, so 3 means a cluster. The virtual
                // marker that carries the info window has none, and a tap on it changes nothing.
                Bundle bundle = (Bundle) marker.getObject();
                if (bundle == null) {
                    return true;
                }
                int type = bundle.getInt("key_type");
                String value = bundle.getString("key_imei");
                // Tapping another device drops station mode and the saved position, as choosing a
                // device does elsewhere.
                if (!mChoiceImei.equals(value)) {
                    mIsStation = false;
                    mLatLngSource = null;
                }
                mChoiceImei = value;
                // Fills the info fields from mMonitorData, the one loaded reply, whatever the
                // tapped imei is.
                getInfoByImei(mChoiceImei);
                if (!mIsActivation) {
                    myHandler.sendEmptyMessage(4);
                    return true;
                }
                // 3: 聚合点, 点击放大一级
                if (type == 3) {
                    // A cluster tap zooms in one level, for example from 12.4 to 13.4.
                    // onCameraChangeFinish then clusters again at the new zoom.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(mGaodeMap.getCameraPosition().zoom + 1);
                    mGaodeMap.animateCamera(cameraUpdate);
                } else {
                    // The info window opens at the tapped marker's position, not at mInfoLatLng.
                    addVirMaker(marker.getPosition());
                }
                return true;
            }
        });

        mGaodeMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every finished camera move, whether from a gesture, a zoom or moveToCenter,
                // redraws the markers for the new area and zoom.
                clustMarkerAndShow();
            }
        });

        mNetManager.setOnShowTrialerPointListener(new BaseInterface() {
            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "onSuccess: result-->" + msg);
                try {
                    Gson gson = new Gson();
                    InfoWindowTrialerBean bean = gson.fromJson(msg, InfoWindowTrialerBean.class);
                    if (bean.isSuccess()) {
                        // A successful reply with no object posts message 3, which clears the
                        // markers and the info window.
                        if (bean.getObj() == null) {
                            myHandler.sendEmptyMessage(3);
                            return;
                        }
                        mMonitorData = bean.getObj();
                        // Coordinates are converted once for each new reply, right after parsing.
                        // Converting the same object twice would move the point twice.
                        transType();
                        // Saved before message 1 is posted, so the status computed there uses this
                        // reply's server time.
                        systemTime = bean.getTime();
                        myHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        mStringMessage = bean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    }
                } catch (Exception e) {
                    // Any exception during parsing or reading the reply, such as a null bean, ends
                    // in this generic toast.
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                    return;
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });


        mNetManager.setOnGetStationInfoListener(new OnGetStationInfoListener() {
            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "onSuccess: result-->" + msg);
                try {
                    Gson gson = new Gson();
                    StationGetBean bean = gson.fromJson(msg, StationGetBean.class);
                    if (bean.isSuccess()) {
                        StationGetBean.LocationBean locationBean = bean.getLocation();
                        if (locationBean != null) {
                            // The station position is stored before message 6 is posted, so the
                            // handler finds it when it calls replaceLatlng.
                            mLatLngStation = new LatLng(locationBean.getLatitudeF(), locationBean.getLongitudeF());
                            myHandler.obtainMessage(6).sendToTarget();
                        } else {
                            mStringMessage = "基站解析失败";
                            myHandler.sendEmptyMessage(0x8888);
                            return;
                        }

                    } else {
                        // The station service answered with a failure. The user sees the same text
                        // as for a network error.
                        mStringMessage = "网络请求失败，请检查网络！";
                        myHandler.sendEmptyMessage(0x8888);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                    return;
                }


            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });


    }

    /**
     * The type picks the icon. 1 is red, 4 is green, 3 is a cluster bubble showing count,
     * and 0, 2 and any other value are gray. The type and imei are stored in the marker's Bundle
     * for onMarkerClick. Every marker goes into mMarkerList so removeAllMarker can take it off the
     * map.
     */
    private void addMarker(LatLng latLng, int type, int rotate, String imei, int count) {
        // Without a position nothing is added, and no Bundle or list entry is created.
        if (latLng == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = null;
        switch (type) {
            case 0:
                view = inflater.inflate(R.layout.view_map_marker_car_gray, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.view_map_marker_car_red, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.view_map_marker_car_gray, null);
                break;
            case 3:
                view = inflater.inflate(R.layout.view_map_marker_cluster, null);
                TextView textView = view.findViewById(R.id.tv_view_map_marker_cluster_count);
                // The cluster bubble shows how many points it stands for. For example, a count of
                // 7 is shown as "7".
                textView.setText(count + "");
                break;
            case 4:
                view = inflater.inflate(R.layout.view_map_marker_car_green, null);
                break;
            default:
                view = inflater.inflate(R.layout.view_map_marker_car_gray, null);
                Log.i(TAG, "addMarker: locate_type.default-->" + type);
        }
        // The inflated layout is turned into a bitmap icon, so later changes to the view do not
        // affect the marker.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
        // The anchor is centered, so rotateAngle turns the icon around the point itself. The angle
        // comes from the device direction.
        markerOptions.position(latLng).icon(bd).anchor(0.5f, 0.5f).rotateAngle(rotate);
        Bundle bundle = new Bundle();
        bundle.putString("key_imei", imei);
        bundle.putInt("key_type", type);
        Marker marker = mGaodeMap.addMarker(markerOptions);
        marker.setObject(bundle);
        mMarkerList.add(marker);
    }


    private void addVirMaker(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Removing the previous carrier keeps a single info window on the map.
        if (mMarkerVir != null) {
            mMarkerVir.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_map_marker_vir, null);
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
        markerOptions.position(latLng).icon(bd).anchor(0f, 15f);

        mMarkerVir = mGaodeMap.addMarker(markerOptions);
        // This call makes AMap ask getInfoWindow for the view.
        mMarkerVir.showInfoWindow();
        Log.i(TAG, "addVirMaker: ");


        // The address for the same point is looked up. It arrives later in onGetAddress and is
        // written to the address bar.
        getAddress(latLng);
    }

    private void hideInfoWindow() {
        if (mMarkerVir != null) {
            mMarkerVir.hideInfoWindow();
            mMarkerVir.remove();
        }
        // The address bar is cleared together with the window, so it never shows the address of a
        // device that is no longer displayed.
        mTextViewAddress.setText(null);
    }

    private void removeAllMarker() {
        for (Marker marker : mMarkerList) {
            // Removes each marker from the map.
            marker.remove();
        }
    }

    private void moveToCenter(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Keeps the current zoom and resets bearing and tilt to 0.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, mGaodeMap.getCameraPosition().zoom, 0, 0));
        mGaodeMap.animateCamera(cameraUpdate);
        mIsToCenter = false;
    }

    public void showPointNew(String imei) {
        // Callers assign mChoiceImei before calling, so this comparison is usually equal there.
        // The request result arrives through the point listener.
        if (!mChoiceImei.equals(imei)) {
            mIsStation = false;
            mLatLngSource = null;
        }
        mNetManager.showTrialerPointNewPost(mToken, mCid, imei);
    }

    /**
     * Polls the device in mFlushImei, which message 1 and message 6 keep set to the loaded device.
     */
    private void showPointNewFlush() {
        mNetManager.showTrialerPointNewPost(mToken, mCid, mFlushImei);
    }


    private void toTrackActivity(String imei) {
        Intent intent = new Intent(getContext(), TrackGaodeActivity.class);
        // The extra key names must match what each target activity reads. Track uses key_imei,
        // while path and more use intent_imei.
        intent.putExtra("key_imei", imei);
        startActivity(intent);
    }

    private void toPathActivity(String imei, String name) {
        Intent intent = new Intent(getContext(), PathGaodeActivity.class);
        intent.putExtra("intent_imei", imei);
        intent.putExtra("intent_name", name);
        startActivity(intent);
    }

    private void toControlActivity() {
        Intent intent = new Intent(getContext(), ControlActivity.class);
        intent.putExtra("key_control_type", mModelType);
        intent.putExtra("key_model", mModel);
        // Uses mChoiceImei, unlike the other screens, which use mInfoImei from the reply.
        intent.putExtra("key_imei", mChoiceImei);
        startActivity(intent);
    }

    private void toNaviActivity() {
        Location location = mGaodeMap.getMyLocation();
        // Navigation starts from the phone's own location. Without a fix, nothing opens and no
        // message is shown.
        if (location == null) {
            return;
        }
        Intent intent = new Intent(getContext(), NavigationActivity.class);
        intent.putExtra("key_imei", mInfoImei);
        intent.putExtra("intent_latitude", location.getLatitude());
        intent.putExtra("intent_longitude", location.getLongitude());
        startActivity(intent);
    }

    private void toMoreActivity(String imei, String name, int shareId) {
        Intent intent = new Intent(getContext(), MoreActivity.class);
        intent.putExtra("intent_imei", imei);
        intent.putExtra("intent_name", name);
        intent.putExtra("intent_share_id", shareId);
        startActivity(intent);
    }

    public void showDevices(String imei) {
        // Entry used from the concern list. It marks the device as FROM_CONCERN, so hiding the
        // fragment also clears its markers.
        mFrom = FROM_CONCERN;
        if (!mChoiceImei.equals(imei)) {
            mIsStation = false;
            mLatLngSource = null;
        }
        mChoiceImei = imei;
        mIsOpenInfo = true;
        mIsToCenter = true;
        // mFlushImei is not set here. Message 1 sets it from the reply once it arrives.
        mNetManager.showTrialerPointNewPost(mToken, mCid, mChoiceImei);
    }


    /**
     * Fills the info-window fields from mMonitorData; the imei argument does not select
     * anything. Model and a given direction must be numeric strings, since Integer.valueOf throws
     * otherwise; a missing direction counts as 0. When scene is "3", only name, model, model type
     * and position are set and mIsActivation becomes false.
     */
    private void getInfoByImei(String imei) {
        if (mMonitorData == null) {
            return;
        }
        InfoWindowTrialerBean.ObjBean.RedisobjBean redisobjBean = mMonitorData.getRedisObj();
        mInfoName = mMonitorData.getName();
        mModel = Integer.valueOf(mMonitorData.getModel());
        mModelType = mMonitorData.getModel_name();
        mInfoLatLng = new LatLng(redisobjBean.getLatitudeF(), redisobjBean.getLongitudeF());
        if ("3".equals(redisobjBean.getScene())) {
            mIsActivation = false;
            return;
        }
        mIsActivation = true;
        mInfoStationCode = redisobjBean.getStation_code();
        String typeInfo = redisobjBean.getLocate_type();
        // A missing locate type counts as "2" for speed only, which gives the speed text "-".
        if (typeInfo == null) {
            typeInfo = "2";
        }
        // Speed is shown only for locate type 1. Negative values show as 0, so "-5" gives "0km/h",
        // "60" gives "60km/h" and an empty value gives "0km/h".
        if (typeInfo.equals("1")) {
            int speedInt = 0;
            if (!RegularU.isEmpty(redisobjBean.getSpeed())) {
                speedInt = Integer.valueOf(redisobjBean.getSpeed());
            } else {
                speedInt = 0;
            }
            if (speedInt < 0) {
                mInfoSpeed = "0km/h";
            } else {
                mInfoSpeed = speedInt + "km/h";
            }
        } else {
            mInfoSpeed = "-";
        }
        // Gets the raw locate type, which may be null, rather than typeInfo. A null type therefore
        // falls through to the scene check.
        calculateIsGetStation(redisobjBean.getLocate_type(), redisobjBean.getScene());
        mInfoCurrentTime = redisobjBean.getCurrent_time();
        mInfoLocateTime = redisobjBean.getLocate_time();
        mInfoDirection = redisobjBean.getDirection() == null ? 0 : Integer.valueOf(redisobjBean.getDirection());
        // For example, a battery value of 85 gives "85%" for the text and 85 for the progress bar.
        mInfoElectricity = redisobjBean.getDianliang() + "%";
        mElectricity = redisobjBean.getDianliang();
        mInfoImei = mMonitorData.getImei();
        mShareId = mMonitorData.getShare_id();
        mAccStatus = redisobjBean.getAcc_status();
        mDistinguishVin = redisobjBean.getCar_vin();
        long currentTime = 0;
        long locateTime = 0;
        long parkTime = 0;
        int speed = 0;
        // Empty timestamps stay 0 instead of being parsed.
        if (!RegularU.isEmpty(redisobjBean.getCurrent_time())) {
            currentTime = TimeFormatU.dateToMillis2(redisobjBean.getCurrent_time());
        }
        if (!RegularU.isEmpty(redisobjBean.getLocate_time())) {
            locateTime = TimeFormatU.dateToMillis2(redisobjBean.getLocate_time());
        }
        if (!RegularU.isEmpty(redisobjBean.getPark_time())) {
            parkTime = TimeFormatU.dateToMillis2(redisobjBean.getPark_time());
        }
        if (!RegularU.isEmpty(redisobjBean.getSpeed())) {
            speed = Integer.valueOf(redisobjBean.getSpeed());
        }
        mOther = InfoU.getTrailerExtraMessage(mModel, redisobjBean);

        // The status uses the same inputs as culculateAllMarker, so the window and the marker
        // color agree.
        mStatusData = StatusU.getStatus(Integer.valueOf(mMonitorData.getModel()), systemTime, currentTime, locateTime, parkTime, speed);


    }


    /**
     * Input to clustering. culculateAllMarker clears it and then adds one point when a reply is
     * loaded, and none otherwise.
     */
    private List<GaodePoint> mGaodePointList;
    /**
     * The latest clustering result, which holds the points or clusters actually drawn.
     */
    private List<GaodePoint> mGaodePointListShow;

    //   计算所有marker的位置
    private void culculateAllMarker() {
        LatLng latLng;
        int direction;
        // Cleared first, so with no reply loaded the list stays empty and nothing is drawn.
        mGaodePointList.clear();
        InfoWindowTrialerBean.ObjBean.RedisobjBean redisobjBean;
        if (mMonitorData != null) {
            redisobjBean = mMonitorData.getRedisObj();
            latLng = new LatLng(redisobjBean.getLatitudeF(), redisobjBean.getLongitudeF());
            if (!"3".equals(redisobjBean.getScene())) {
                direction = redisobjBean.getDirection() == null ? 0 : Integer.valueOf(redisobjBean.getDirection());
                long currentTime = 0;
                long locateTime = 0;
                long parkTime = 0;
                int speed = 0;
                if (!RegularU.isEmpty(redisobjBean.getCurrent_time())) {
                    currentTime = TimeFormatU.dateToMillis2(redisobjBean.getCurrent_time());
                }
                if (!RegularU.isEmpty(redisobjBean.getLocate_time())) {
                    locateTime = TimeFormatU.dateToMillis2(redisobjBean.getLocate_time());
                }
                if (!RegularU.isEmpty(redisobjBean.getPark_time())) {
                    parkTime = TimeFormatU.dateToMillis2(redisobjBean.getPark_time());
                }
                if (!RegularU.isEmpty(redisobjBean.getSpeed())) {
                    speed = Integer.valueOf(redisobjBean.getSpeed());
                }
                Log.i(TAG, "culculateAllMarker: status-->" + StatusU.getStatus(mModel, systemTime, currentTime, locateTime, parkTime, speed));
                mStatusData = StatusU.getStatus(Integer.valueOf(mMonitorData.getModel()), systemTime, currentTime, locateTime, parkTime, speed);
                // The point's type is the status code, which addMarker maps to a color. For
                // example, 1 is red and 4 is green.
                mGaodePointList.add(new GaodePoint(latLng, false, mStatusData.getStatu(), direction, mMonitorData.getImei(), mMonitorData.getName()));
            } else {
                // A device with scene "3" is drawn gray with no rotation.
                mGaodePointList.add(new GaodePoint(latLng, false, 0,
                        0, mMonitorData.getImei(), mMonitorData.getName()));
            }
        }
    }


    private void clustMarkerAndShow() {
        // Old markers are removed before every redraw, so markers from an earlier camera position
        // or reply are not left behind.
        removeAllMarker();
        if (mGaodeMap != null) {
            // The zoom is truncated to a whole level. For example, 13.7 becomes 13.
            int zoom = (int) mGaodeMap.getCameraPosition().zoom;
            // The box reaches a fifth of the screen past each edge. On a 1080 by 1920 screen, the
            // corners are (-216, -384) and (1296, 2304), so points just off screen are still
            // drawn.
            Point southWestPoint = new Point(-mWidth / 5, -mHeight / 5);
            Point northEastPoint = new Point(mWidth * 6 / 5, mHeight * 6 / 5);
            Projection projection = mGaodeMap.getProjection();
            // Without a projection nothing is redrawn, and the markers removed above stay off the
            // map.
            if (projection != null) {
                LatLng southWestLatlng = projection.fromScreenLocation(southWestPoint);
                LatLng northEastLatlng = projection.fromScreenLocation(northEastPoint);
                mGaodePointListShow = mCookieClusterGaode.getClusterList(zoom,
                        southWestLatlng, northEastLatlng);
                for (GaodePoint gaodePoint : mGaodePointListShow) {
                    Log.i(TAG, "handleMessage: addMaker");
                    addMarker(gaodePoint.getLatLng(), gaodePoint.getType(), gaodePoint.getDirection(),
                            gaodePoint.getImei(), gaodePoint.getCount());
                }
            }
        }
    }

    /***
     * 计算是否显示基站按钮
     * locate_type: 1→GPS 2→GPS定位中 3→WiFi
     */
    private void calculateIsGetStation(String locateType, String scene) {
        // Reset on every call, so only the scene branch below can turn the button on.
        mIsShowGetStation = false;
        // Branches are checked in order. (null, "1") gives "GPS定位中" with the station button, ("3",
        // "1") gives "WiFi" with no button, and (null, null) gives "基站定位".
        if (!RegularU.isEmpty(locateType) && "1".equals(locateType)) {
            mInfoLocateType = "GPS";
        } else if (!RegularU.isEmpty(locateType) && "2".equals(locateType)) {
            mInfoLocateType = "GPS定位中";
        } else if (!RegularU.isEmpty(locateType) && "3".equals(locateType)) {
            mInfoLocateType = "WiFi";
        } else if (!RegularU.isEmpty(scene) && "1".equals(scene)) {
            mInfoLocateType = "GPS定位中";
            mIsShowGetStation = true;
        } else {
            mInfoLocateType = "基站定位";
        }
    }

    /***
     * 设置转换坐标系
     */
    private void transType() {
        double[] doubles;
        if (mMonitorData != null) {
            InfoWindowTrialerBean.ObjBean.RedisobjBean redisobjBean = mMonitorData.getRedisObj();
            // The reply's coordinates are converted from BD to GCJ and written back into the same
            // object. Everything drawn on the map therefore uses the converted values.
            doubles = BDTransU.bd2gcj(redisobjBean.getLatitudeF(),
                    redisobjBean.getLongitudeF());
            redisobjBean.setLatitudeF(doubles[0]);
            redisobjBean.setLongitudeF(doubles[1]);
        }
    }

    public void getAddress(LatLng latLng) {
        // Map positions are GCJ, so they are converted back with gcj2bd before the geocoder
        // search.
        double[] doubles = BDTransU.gcj2bd(latLng.latitude, latLng.longitude);
        mGeoCoderU.searchAddress(doubles[0], doubles[1]);
    }


    private void replaceLatlng(String imei) {
        // Does nothing until a station position has been received.
        if (mLatLngStation == null) {
            return;
        }
        InfoWindowTrialerBean.ObjBean.RedisobjBean redisobjBean;
        if (mMonitorData == null) {
            return;
        }
        redisobjBean = mMonitorData.getRedisObj();
        // Swaps positions only when the loaded reply belongs to the given device.
        if (!imei.equals(mMonitorData.getImei()))
            return;
        if (mIsStation) {
            // The device's own position is saved only once. Later refreshes in station mode then
            // keep it instead of overwriting it with the station point.
            if (mLatLngSource == null) {
                mLatLngSource = new LatLng(redisobjBean.getLatitudeF(), redisobjBean.getLongitudeF());
            }
            Log.i(TAG, "replaceLatlng: mLatLngSource-->" + mLatLngSource.latitude + ", " + mLatLngSource.longitude);
            redisobjBean.setLatitudeF(mLatLngStation.latitude);
            redisobjBean.setLongitudeF(mLatLngStation.longitude);
        } else {
            // The saved position is written back once and then cleared, so a second call without
            // station mode leaves the position unchanged.
            if (mLatLngSource != null) {
                redisobjBean.setLatitudeF(mLatLngSource.latitude);
                redisobjBean.setLongitudeF(mLatLngSource.longitude);
                mLatLngSource = null;
            }
        }
    }


    private void showNaviDialog(String naviType) {
        // The warning names the locate type. For example, "WiFi" gives
        // "该车辆为WiFi，可能与车辆实际位置存在一定误差，是否继续导航。".
        String message = "该车辆为" + naviType + "，可能与车辆实际位置存在一定误差，是否继续导航。";
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming runs the same own-location check as a direct navigation.
                toNaviActivity();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * All map and view work runs here. The handler is created in init, called from onCreateView,
     * so it is bound to that thread's looper. The network callbacks only set fields such as
     * mStringMessage and post a code: 1 refresh, 2 info window, 3 clear, 4 not enabled, 5 poll, 6
     * station point, 0x8888 toast.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refresh: apply station mode, rebuild and redraw the point, and set mFlushImei to
                // the loaded device so the next poll asks for the same one.
                case 1: //刷新数据并显示
                    if (mMonitorData != null) {
                        replaceLatlng(mChoiceImei);
                        culculateAllMarker();
                        clustMarkerAndShow();
                        mFlushImei = mMonitorData.getImei();
                    }
                    if (mIsOpenInfo) {
                        myHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2: //定位车辆及显示信息
                    // The old window is closed first. Its view was built from the previous fields,
                    // so it has to be built again after getInfoByImei.
                    hideInfoWindow();
                    getInfoByImei(mChoiceImei);
                    if (!mIsActivation) {
                        myHandler.sendEmptyMessage(4);
                        break;
                    }
                    // The window opens at mInfoLatLng, the converted position, or the station
                    // position while station mode is on.
                    if (mInfoLatLng != null) {
                        addVirMaker(mInfoLatLng);
                    }
                    // Moves the camera only on the first display after a device is chosen.
                    if (mIsToCenter) {
                        moveToCenter(mInfoLatLng);
                    }
                    break;
                case 3:  //清屏
                    Log.i(TAG, "handleMessage: 清屏");
                    // Draws from the stored reply, then removes every marker and the info window,
                    // so the map ends up empty.
                    if (mMonitorData != null) {
                        replaceLatlng(mChoiceImei);
                        culculateAllMarker();
                        clustMarkerAndShow();
                    }
                    hideInfoWindow();
                    removeAllMarker();
                    break;
                case 4: //设备未启用
                    // A device that is not enabled gets a gray marker with a count of 1 and no
                    // info window. For example, name "T1" with model 1 shows "T1有线：设备未启用".
                    addMarker(mInfoLatLng, 0, 0, mChoiceImei, 1);
                    moveToCenter(mInfoLatLng);
                    String text = "" + mInfoName;
                    if (mModel == 1) {
                        text += "有线：";
                    } else {
                        text += "无线：";
                    }
                    text += "设备未启用";
                    mTextViewAddress.setText(text);
                    break;
                case 5:    //开启轮询
                    Log.i(TAG, "handleMessage: MSG_5");
                    // Pending ticks are dropped before a new one is posted, so only one tick stays
                    // queued even if onResume and onHiddenChanged both posted one.
                    myHandler.removeMessages(5);
                    // Skips the request when no device is chosen or the concern list is open, but
                    // keeps the timer going.
                    if (!TextUtils.isEmpty(mChoiceImei) && !mConcernDialogFragment.isAdded()) {
                        showPointNewFlush();
                    }
                    // The next tick is posted after every tick, which keeps the poll running until
                    // onPause or hiding removes message 5.
                    myHandler.sendEmptyMessageDelayed(5, mFlushTime);
                    break;
                case 6:    //展示基站点数据
                    // The flag is set before replaceLatlng, so that call swaps in the station
                    // position that was just received.
                    mIsStation = true;
                    replaceLatlng(mChoiceImei);
                    culculateAllMarker();
                    clustMarkerAndShow();
                    mFlushImei = mMonitorData.getImei();
                    if (mIsOpenInfo) {
                        myHandler.sendEmptyMessage(2);
                    }
                    break;
                case 0x8888: //提示信息
                    // Shows whichever message was assigned most recently before this message was
                    // handled.
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }


}
