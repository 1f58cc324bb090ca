/*
 * Shows one tracked device on a Baidu map and keeps it current by polling. A device is chosen
 * through the fragment arguments, showDevices or a marker tap. NetManager then asks for that
 * device's latest record, and the point listener stores the reply in mMonitorData and posts
 * MSG_REFRESH. MyHandler rebuilds the point list, clusters it for the visible area, redraws the
 * markers and, while mIsOpenInfo is set, fills the info window from the same record. Network
 * callbacks only set fields and post messages, so all map and view work runs in handleMessage. A
 * delayed MSG_FLUSH repeats the request and runs only while the fragment is resumed and visible.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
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
import androidx.fragment.app.Fragment;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.ControlActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.MoreActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.NavigationActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.PathActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrackActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.StationGetBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.cluster.BaiduPoint;
import org.sytavik.wbpalmstar.widgetone.uex11527390.cluster.CookieCluster;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.StatusData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.dialog.ConcernTrailerDialogFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetStationInfoListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.LocateManager;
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

/**
 * Fields fall into three groups: the last server reply (mMonitorData, systemTime), display values
 * copied out of it by getInfoByImei, and selection flags that decide how the next reply is drawn.
 */
public class TrailerBaiduFragment extends Fragment {

    private MapView mMapView;

    private ImageView mImageViewConcern;
    private ImageView mImageViewLocate;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;

    private TextView mTextViewNormal;
    private TextView mTextViewSatellite;
    private TextView mTextViewAddress;

    private ToastU mToastU;

    /**
     * Text for the next MSG_TOAST. It is written just before the message is posted, so a later
     * failure overwrites a message that has not been shown yet.
     */
    private String mStringMessage;
    /**
     * Identifier that MSG_FLUSH polls. A new selection sets it, and each MSG_REFRESH or
     * MSG_STATION sets it again to the identifier in the stored record.
     */
    private String mFlushImei;

    private LocateManager mLocateManager;

    private BaiduMap mBaiduMap;
    private WindowManager mWindowManager;

    /**
     * Every overlay that addMarker puts on the map, so removeAllMarker can take them off again
     * before a redraw.
     */
    private List<Overlay> mOverlayList;
    /**
     * Points for the current record, rebuilt by culculateAllMarker. The same list object is passed
     * to CookieCluster in init, and it is cleared and refilled in place, never replaced.
     */
    private List<BaiduPoint> mBaiduPointList;
    /**
     * Clustered points from the last clustMarkerAndShow; these are the ones turned into markers.
     */
    private List<BaiduPoint> mBaiduPointListShow;

    private CookieCluster mCookieCluster;
    private GeoCoderU mGeoCoderU;

    private ConcernTrailerDialogFragment mConcernDialogFragment;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    /**
     * Status of the held record. Both getInfoByImei and culculateAllMarker compute it, and
     * showInfoWindow and the navigation action read it, so it must be set before the info window
     * opens.
     */
    private StatusData mStatusData;

    /**
     * Created in init on the thread that runs onCreateView, so every message below runs on that
     * thread.
     */
    private MyHandler myHandler;
    private String mToken;
    private String mInfoName;
    private String mInfoSpeed;
    private String mInfoElectricity;
    private String mInfoCurrentTime;
    private String mInfoLocateTime;
    private String mInfoImei;
    private String mInfoLocateType;
    /**
     * Device position from the held record. The info window, the path screen and the recentring
     * calls all use it.
     */
    private LatLng mInfoLatLng;
    /**
     * Records where the last selection came from: FROM_CHOICE from the arguments, FROM_CONCERN
     * from showDevices.
     */
    private int mFrom = FROM_CHOICE;
    /**
     * Server time taken from the reply. StatusU.getStatus compares the record's own times against
     * it.
     */
    private long systemTime;
    /**
     * Last reply object that carried data; it stays null until the first one arrives. An empty
     * reply does not clear it.
     */
    private InfoWindowTrialerBean.ObjBean mMonitorData;
    /**
     * Whether a refresh reopens the info window. Each new selection sets it, and the close button
     * clears it, so later polls redraw only markers.
     */
    private boolean mIsOpenInfo = true;
    private int mInfoDirection;
    /**
     * State of the locate button. True means the last press centred on the user, so the next press
     * goes to the device.
     */
    private boolean mIsLocateCar = false;
    /**
     * The user's own position from LocateManager. It stays null until the first fix, and
     * navigation needs it.
     */
    private LatLng mLatLngSelf;
    /**
     * The device's reported coordinates, saved while station coordinates are written over them in
     * the record. Null means nothing is saved.
     */
    private LatLng mLatLngSource;
    /**
     * Position returned by the last base station lookup.
     */
    private LatLng mLatLngStation;

    private static final int FROM_CHOICE = 0;
    private static final int FROM_CONCERN = 1;

    private static final String TAG = "TrailerBaiduFragment";
    /**
     * Starts as an empty string, so the first selection compares unequal and clears any station
     * state.
     */
    private String mChoiceImei = "";
    private int mSharedId = 0;
    /**
     * Set by calculateIsGetStation. It decides whether the info window offers the station lookup.
     */
    private boolean mIsShowGetStation = false;
    /**
     * Code sent to the station lookup. An empty value stops the request with a toast instead.
     */
    private String mInfoStationCode = "";
    private int mElectricity;

    private String mModelType = "";
    private String mAccStatus = "";
    private String mDistinguishVin = "";
    private String mOther = "";

    /**
     * False when the record's scene is "3". The info window is then replaced by the MSG_DISABLED
     * display.
     */
    private boolean mIsActivation = true;
    /**
     * True while the record shows station coordinates instead of the reported ones.
     */
    private boolean mIsStation = false;
    /**
     * Numeric model from the record. The info window and the disabled text treat 1 and 2
     * differently.
     */
    private int mModel;
    private int mCarousel = 0;
    /**
     * Screen size, read in onResume and used for the info centre point and the clustering bounds.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Poll interval in milliseconds; the saved value in seconds is multiplied by 1000, so a saved
     * 30 gives 30000.
     */
    private int mFlushTime;
    private int mCid;
    /**
     * One-shot flag: the next MSG_INFO animates to the device and then clears it, so later polls
     * leave the user's panning alone.
     */
    private boolean mIsToCenter = false;
    private boolean mMonitorMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before setEventListener, because the listeners are attached to objects
        // that init creates.
        View view = inflater.inflate(R.layout.fragment_trailer_monitor_baidu, container, false);
        init(view);
        setEventListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Arguments carry key_imei. Whenever they are present, each resume selects that device
        // again and sends a fresh request.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mFrom = FROM_CHOICE;
            String value = bundle.getString("key_imei");
            // A different device than before drops the base station view and the saved position,
            // so neither is applied to another device.
            if (!mChoiceImei.equals(value)) {
                mIsStation = false;
                mLatLngSource = null;
            }
            mChoiceImei = value;
            Log.i(TAG, "onHiddenChanged: value-->" + mChoiceImei);
            mIsOpenInfo = true;
            mIsToCenter = true;
            // mChoiceImei is already updated here, so the reply that arrives later belongs to it.
            // Meanwhile the old markers and window are cleared.
            showPointNew(mChoiceImei);
            mSharedManager.saveShowAttention(false);
            removeAllMarker();
            mBaiduMap.hideInfoWindow();
            mFlushImei = mChoiceImei;
        }
        if (null != getActivity()) {
            // Width and height come from the default display and are refreshed on every resume.
            mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            mWidth = mWindowManager.getDefaultDisplay().getWidth();
            mHeight = mWindowManager.getDefaultDisplay().getHeight();
            // Starts the refresh loop. mFlushTime is in milliseconds, from the refresh time the
            // settings save in seconds.
            myHandler.sendEmptyMessageDelayed(MSG_FLUSH, mFlushTime);
        }
    }

    @Override
    public void onPause() {
        // The device is recentred before leaving, and polling stops so no requests run while the
        // fragment is in the background.
        mMapView.onPause();
        if (null != mInfoLatLng) {
            moveToInfoCenter(mInfoLatLng);
        }
        myHandler.removeMessages(MSG_FLUSH);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Location updates stop together with the map view.
        mMapView.onDestroy();
        mLocateManager.stopLocate();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, polling stops and the map jumps to the device without animation.
        if (hidden) {
            myHandler.removeMessages(MSG_FLUSH);
            if (null != mInfoLatLng) {
                moveToCenter(mInfoLatLng);
            }
        } else {
            // Hide and show transactions do not call onResume or onPause, so polling is restarted
            // here with the saved refresh time and stopped again on hide.
            mFlushTime = mSharedManager.getFlushTime() * 1000;
            myHandler.sendEmptyMessageDelayed(MSG_FLUSH, mFlushTime);
            // Same selection steps as in onResume, so switching back to this fragment follows the
            // device named in the arguments.
            Bundle bundle = getArguments();
            if (null != bundle) {
                mFrom = FROM_CHOICE;
                String value = bundle.getString("key_imei");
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
                mBaiduMap.hideInfoWindow();
                mFlushImei = mChoiceImei;
            }
        }
    }

    private void init(View view) {
        mMapView = view.findViewById(R.id.mv_fragment_monitor);
        mBaiduMap = mMapView.getMap();
        // Enables the user's own location dot, which the location listener feeds.
        mBaiduMap.setMyLocationEnabled(true);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);//隐藏指南针
        uiSettings.setOverlookingGesturesEnabled(false);//隐藏俯视手势
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
        mImageViewConcern = view.findViewById(R.id.iv_fragment_monitor_collect);

        mImageViewLocate = view.findViewById(R.id.iv_layout_map_control_locate);
        mImageViewLeft = view.findViewById(R.id.iv_layout_map_control_left);
        mImageViewRight = view.findViewById(R.id.iv_layout_map_control_right);

        mTextViewNormal = view.findViewById(R.id.tv_layout_map_control_normal);
        mTextViewSatellite = view.findViewById(R.id.tv_layout_map_control_satellite);
        mTextViewAddress = view.findViewById(R.id.tv_layout_map_control_address);

        // Location updates do not start here; applyPermiss starts them once permission is granted.
        mLocateManager = new LocateManager(getContext());

        mOverlayList = new ArrayList<>();
        mToastU = new ToastU(getContext());

        mImageViewLeft.setVisibility(View.GONE);
        mImageViewRight.setVisibility(View.GONE);

        mConcernDialogFragment = new ConcernTrailerDialogFragment();

        mNetManager = new NetManager(getActivity());

        mSharedManager = new SharedManager(getContext());

        // Cid and token are read once here and only here, so saved values that change later are
        // not seen until the view is recreated.
        mCid = mSharedManager.getCid();

        mToken = mSharedManager.getToken();
        mFlushTime = mSharedManager.getFlushTime() * 1000;
        mGeoCoderU = new GeoCoderU();
        mBaiduPointList = new ArrayList<>();
        mBaiduPointListShow = new ArrayList<>();
        // Built over the same list object that culculateAllMarker refills.
        mCookieCluster = new CookieCluster(mBaiduPointList);
        applyPermiss(null);
        // The handler must exist before any network reply. Replies can only come after
        // setEventListener, which runs after init.
        myHandler = new MyHandler();
    }

    /**
     * 定位权限请求
     */
    private void applyPermiss(String flag) {
        // Asks for fine location; location updates start only on the granted path.
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        mLocateManager.startLocate();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }

    private void setEventListener() {
        mImageViewConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dismiss before show keeps the same dialog instance from being added twice.
                // Polling is also skipped in MSG_FLUSH while it is added.
                if (mConcernDialogFragment.isAdded()) {
                    mConcernDialogFragment.dismiss();
                }
                mConcernDialogFragment.show(getChildFragmentManager(), "关注列表");
            }
        });

        mImageViewLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the device and the user's own position; the icon shows where the
                // next press will go. With no device position, the flag still resets. With no own
                // fix, nothing changes.
                if (mIsLocateCar) {
                    if (null != mInfoLatLng) {
                        moveToInfoCenter(mInfoLatLng);
                        mImageViewLocate.setImageResource(R.drawable.ic_location_self);
                    }
                    mIsLocateCar = false;
                } else {
                    if (null != mLatLngSelf) {
                        moveToCenter(mLatLngSelf);
                        mImageViewLocate.setImageResource(R.drawable.ic_location_car);
                        mIsLocateCar = true;
                    }
                }
            }
        });

        mTextViewNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two map type buttons swap the selected background, so one of them always
                // looks active.
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control_select);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        });
        mTextViewSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control);
                mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control_select);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            }
        });

        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng latLng) {
                Log.i(TAG, "onReceive: latitude-->" + latLng.latitude + ", longitude-->" + latLng.longitude);
                // Accuracy and direction are fixed values; only the coordinates come from the fix.
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(100)
                        .latitude(latLng.latitude)
                        .longitude(latLng.longitude)
                        .build();
                mBaiduMap.setMyLocationData(data);
                mLatLngSelf = latLng;
            }
        });

        // The address from searchAddress arrives here later and fills the same text view that
        // MSG_DISABLED also writes.
        mGeoCoderU.setOnGetGeoGodeListener(new GeoCoderU.OnGetGeoCodeListener() {
            @Override
            public void onGetLatlng(double latitude, double longitude) {

            }

            @Override
            public void onGetAddress(String address) {
                mTextViewAddress.setText(address);
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i(TAG, "onMarkerClick: obj-->" + marker.getExtraInfo());
                // key_type and key_imei are the extras that addMarker stores on each overlay.
                Bundle bundle = marker.getExtraInfo();
                int type = bundle.getInt("key_type");
                String value = bundle.getString("key_imei");
                if (!mChoiceImei.equals(value)) {
                    mIsStation = false;
                    mLatLngSource = null;
                }
                mChoiceImei = value;
                // Display fields are filled from the stored record before any decision, because
                // the branches below read mIsActivation and the info fields.
                getInfoByImei(mChoiceImei);
                // A device that is not enabled gets the fallback marker and text from MSG_DISABLED
                // instead of an info window.
                if (!mIsActivation) {
                    myHandler.sendEmptyMessage(MSG_DISABLED);
                    return true;
                }
                // 聚合点：放大一级
                if (type == 3) {
                    // A cluster tap zooms in one level, for example from 12.4 to 13.4. The status
                    // change then triggers clustMarkerAndShow, which may split the cluster.
                    float zoom = mBaiduMap.getMapStatus().zoom + 1;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(zoom);
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
                    mBaiduMap.setMapStatus(update);
                } else {
                    showInfoWindow(marker.getPosition());
                }
                return true;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each pan or zoom redraws markers for the new bounds and zoom.
                clustMarkerAndShow();
            }
        });

        mNetManager.setOnShowTrialerPointListener(new BaseInterface() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "onSuccess: result-->" + data);
                try {
                    Gson gson = new Gson();
                    // A reply parses into three cases: data is stored and a redraw is posted, an
                    // empty object clears the map, or a failure shows the server message.
                    InfoWindowTrialerBean bean = gson.fromJson(data, InfoWindowTrialerBean.class);
                    if (bean.isSuccess()) {
                        if (null != bean.getObj()) {
                            // The record and server time are stored before the message is posted,
                            // so the handler reads the values from this reply.
                            mMonitorData = bean.getObj();
                            systemTime = bean.getTime();
                            myHandler.sendEmptyMessageDelayed(MSG_REFRESH, 200);
                        } else {
                            // The previous record stays in mMonitorData. MSG_CLEAR hides the
                            // window and removes the markers.
                            myHandler.sendEmptyMessage(MSG_CLEAR);
                        }


                    } else {
                        mStringMessage = bean.getMsg();
                        myHandler.sendEmptyMessage(MSG_TOAST);
                    }
                } catch (Exception e) {
                    // A parse failure or any other exception in this block becomes a generic
                    // toast, and the display is left as it was.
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

        mNetManager.setOnGetStationInfoListener(new OnGetStationInfoListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    StationGetBean bean = gson.fromJson(result, StationGetBean.class);
                    if (bean.isSuccess()) {
                        StationGetBean.LocationBean locationBean = bean.getLocation();
                        if (locationBean != null) {
                            // Only the coordinates are kept. MSG_STATION writes them into the held
                            // record.
                            mLatLngStation = new LatLng(locationBean.getLatitudeF(), locationBean.getLongitudeF());
                            myHandler.sendEmptyMessage(MSG_STATION);
                        } else {
                            mStringMessage = "基站解析失败";
                            myHandler.sendEmptyMessage(MSG_TOAST);
                        }
                    } else {
                        mStringMessage = "网络请求失败，请检查网络！";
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

    private void addMarker(LatLng latLng, int type, int direction, String imei, int count) {
        // A null position draws nothing, which is what happens when MSG_DISABLED runs before a
        // position is known.
        if (null == latLng) {
            return;
        }
        View view;
        // Types 0 and 2 and any unknown type use the gray icon, 1 the red, 4 the green, and 3 the
        // cluster icon with its count.
        switch (type) {
            case 0:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_car_gray, null);
                break;
            case 1:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_car_red, null);
                break;
            case 2:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_car_gray, null);
                break;
            case 3:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_cluster, null);
                TextView textView = view.findViewById(R.id.tv_view_map_marker_cluster_count);
                textView.setText(count + "");
                break;
            case 4:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_car_green, null);
                break;
            default:
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_marker_car_gray, null);
                Log.i(TAG, "addMarker: locate_type.default-->" + type);
                break;
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        Bundle extraInfo = new Bundle();
        extraInfo.putString("key_imei", imei);
        extraInfo.putInt("key_type", type);
        // The marker is rotated by direction in degrees and centred on its position. The same
        // extras go on the options and on the overlay, so a tap can read the identifier and type
        // back.
        MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor).rotate(direction).anchor(0.5f, 0.5f).extraInfo(extraInfo);
        Overlay overlay = mBaiduMap.addOverlay(options);
        overlay.setExtraInfo(extraInfo);
        mOverlayList.add(overlay);
    }

    private void removeAllMarker() {
        // Takes each recorded overlay off the map.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
    }

    /**
     * Jumps to the position without animation, unlike moveToInfoCenter.
     */
    private void moveToCenter(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(update);
    }

    private void moveToInfoCenter(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Places the position at the screen centre. On a 1080 by 2340 screen that is pixel (540,
        // 1170).
        Point point = new Point(mWidth / 2, mHeight / 2);
        builder.target(latLng).targetScreen(point);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * Builds the window only from fields that getInfoByImei filled, so it must run after that
     * method for the same record; the status line reads mStatusData.
     */
    private void showInfoWindow(LatLng latLng) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_map_info_monitor_trailer, null);
        TextView title = view.findViewById(R.id.tv_view_info_window_monitor_title);
        TextView status = view.findViewById(R.id.tv_view_info_window_monitor_status_content);
        TextView speed = view.findViewById(R.id.tv_view_info_window_monitor_speed_content);
        TextView type = view.findViewById(R.id.tv_view_info_window_monitor_type_content);
        TextView currentTime = view.findViewById(R.id.tv_view_info_window_monitor_current_time_content);
        TextView locateTime = view.findViewById(R.id.tv_view_info_window_monitor_locate_time_content);
        TextView acc = view.findViewById(R.id.tv_view_info_window_monitor_acc);
        TextView tvDistinguishFrame = view.findViewById(R.id.tv_view_info_window_monitor_distinguish_frame);
        TextView tvElectricity = view.findViewById(R.id.tv_view_info_window_monitor_electricity);
        TextView tvTrack = view.findViewById(R.id.tv_view_info_window_monitor_track);
        TextView tvPath = view.findViewById(R.id.tv_view_info_window_monitor_path);
        TextView tvNavigation = view.findViewById(R.id.tv_view_info_window_monitor_navigation);
        TextView tvControl = view.findViewById(R.id.tv_view_info_window_monitor_control);
        TextView tvMore = view.findViewById(R.id.tv_view_info_window_monitor_more);
        TextView tvStation = view.findViewById(R.id.tv_view_info_window_monitor_get_station);
        ImageView ivClose = view.findViewById(R.id.iv_view_info_window_monitor_close);
        ImageView ivElectricity = view.findViewById(R.id.iv_view_info_window_monitor_electricity);
        ProgressBar pbElectricity = view.findViewById(R.id.pb_view_map_info_window_monitor);
        TextView tvOther = view.findViewById(R.id.tv_view_info_window_monitor_other);

        // In station view, the locate type label and the button text both show that station
        // coordinates are in use.
        if (mIsStation) {
            tvStation.setText("状态返回");
            type.setText("基站定位");
        } else {
            type.setText(mInfoLocateType);
            tvStation.setText("获取基站");
        }

        if (mIsShowGetStation) {
            tvStation.setVisibility(View.VISIBLE);
        } else {
            tvStation.setVisibility(View.GONE);
        }
        // Model 1, labelled wired in MSG_DISABLED, has no battery display.
        if (mModel == 1) {
            tvElectricity.setVisibility(View.GONE);
            ivElectricity.setVisibility(View.GONE);
            pbElectricity.setVisibility(View.GONE);

        } else {
            tvElectricity.setText(mInfoElectricity);
            tvElectricity.setVisibility(View.VISIBLE);
            ivElectricity.setVisibility(View.VISIBLE);
            pbElectricity.setVisibility(View.VISIBLE);
        }
        // The control action appears only for model 1 or 2 when EquipU.isTrailerControl accepts
        // the model name.
        if (mModel == 1 && EquipU.isTrailerControl(mModelType)) {
            tvControl.setVisibility(View.VISIBLE);
        } else if (mModel == 2 && EquipU.isTrailerControl(mModelType)) {
            tvControl.setVisibility(View.VISIBLE);
        } else {
            tvControl.setVisibility(View.GONE);
        }
        Log.i(TAG, "showInfoWindow: -->" + mMonitorMore);
        if (mMonitorMore) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }
        //ACC
        if (EquipU.showACC(mModelType)) {
            acc.setVisibility(View.VISIBLE);
        } else {
            acc.setVisibility(View.GONE);
        }
        // Codes "01", "11" and "00" add a state to the label. Any other code leaves only the
        // prefix. The text is set even when the row is hidden.
        if (!RegularU.isEmpty(mAccStatus)) {
            String accStatus = "ACC状态：";
            switch (mAccStatus) {
                case "01":
                    accStatus += "熄火";
                    break;
                case "11":
                    accStatus += "点火";
                    break;
                case "00":
                    accStatus += "未知";
                    break;
            }
            acc.setText(accStatus);
        }

        // When the row is shown but no VIN is held, the layout's own text stays.
        if (EquipU.showDistinguishVIN(mModelType)) {
            tvDistinguishFrame.setVisibility(View.VISIBLE);
            if (!RegularU.isEmpty(mDistinguishVin)) {
                tvDistinguishFrame.setText("识别车架号：" + mDistinguishVin);
            }
        } else {
            tvDistinguishFrame.setVisibility(View.GONE);
        }
        title.setText(mInfoName);
        status.setText(mStatusData.getStatus());
        speed.setText(mInfoSpeed);
        currentTime.setText(mInfoCurrentTime);
        locateTime.setText(mInfoLocateTime);
        // One value feeds both the text and the bar, for example 75 gives "75%" and progress 75.
        pbElectricity.setProgress(mElectricity);

        Log.i(TAG, "showInfoWindow: other-->" + mOther);
        tvOther.setText(mOther);
        // An empty extra message hides the row.
        if (RegularU.isEmpty(mOther)) {
            tvOther.setVisibility(View.GONE);
        }

        tvStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: mInfoStationCode-->" + mInfoStationCode);
                // A second press reverts to the reported position. Clearing mIsStation and
                // redrawing through MSG_REFRESH makes replaceLatlng restore the saved coordinates.
                if (mIsStation) {
                    mIsStation = false;
                    myHandler.sendEmptyMessage(MSG_REFRESH);
                } else {
                    if (RegularU.isEmpty(mInfoStationCode)) {
                        mStringMessage = "获取基站失败";
                        myHandler.sendEmptyMessage(MSG_TOAST);
                        return;
                    }
                    // The reply goes to the station listener, which posts MSG_STATION on success.
                    mNetManager.getTrailerStationInfo(mToken, mCid, mInfoStationCode, 1);
                }

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag stops later refreshes from reopening the window until the next
                // selection.
                mIsOpenInfo = false;
                mBaiduMap.hideInfoWindow();
            }
        });

        tvTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action first recentres on the device and then opens its screen.
                moveToCenter(mInfoLatLng);
                toTrackActivity(mInfoImei);
            }
        });
        tvPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCenter(mInfoLatLng);
                toPathActivity(mInfoImei, mInfoName, mInfoLatLng);
            }
        });
        tvNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCenter(mInfoLatLng);
                // Status 2 always leads to the prompt that the device is offline.
                if (mStatusData.getStatu() == 2) {
                    showNaviDialog("不在线");
                    return;
                }
                // Only GPS fixes go straight to navigation; any other locate type asks first.
                if ("GPS".equals(mInfoLocateType)) {
                    toNaviActivity();
                } else {
                    showNaviDialog(mInfoLocateType);
                }
            }
        });
        tvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toControlActivity();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToCenter(mInfoLatLng);
                toMoreActivity(mInfoImei, mInfoName, mSharedId);
            }
        });

        // The window sits 15 pixels above the point. The address lookup then starts and fills the
        // address text when it returns.
        InfoWindow window = new InfoWindow(view, latLng, -15);
        mBaiduMap.showInfoWindow(window);

        getAddress(latLng);
    }


    public void showPointNew(String imei) {
        // Station state is cleared only when the identifier differs from the current selection.
        // The reply arrives in the point listener.
        if (!mChoiceImei.equals(imei)) {
            mIsStation = false;
            mLatLngSource = null;
        }
        mNetManager.showTrialerPointNewPost(mToken, mCid, imei);
    }

    private void showPointNewFlush() {
        // Same request as showPointNew, for the identifier that polling follows.
        mNetManager.showTrialerPointNewPost(mToken, mCid, mFlushImei);
    }

    private void toTrackActivity(String imei) {
        Intent intent = new Intent(getContext(), TrackActivity.class);
        // Each target screen reads its own extra keys: TrackActivity uses key_imei, while the path
        // and more screens use intent_ keys.
        intent.putExtra("key_imei", imei);
        startActivity(intent);
    }

    private void toPathActivity(String imei, String name, LatLng latLng) {
        Intent intent = new Intent(getContext(), PathActivity.class);
        intent.putExtra("intent_imei", imei);
        intent.putExtra("intent_name", name);
        intent.putExtra("intent_latitude", latLng.latitude);
        intent.putExtra("intent_longitude", latLng.longitude);
        startActivity(intent);
    }

    private void toNaviActivity() {
        // Returns without any message when there is no location fix.
        if (null == mLatLngSelf) {
            return;
        }
        Intent intent = new Intent(getContext(), NavigationActivity.class);
        intent.putExtra("key_imei", mInfoImei);
        // This uses the user's own position, not the device's; without a location fix there is
        // no navigation.
        // Index 0 of the converted pair is latitude and index 1 is longitude.
        intent.putExtra("intent_latitude", BDTransU.bd2gcj(mLatLngSelf.latitude, mLatLngSelf.longitude)[0]);
        intent.putExtra("intent_longitude", BDTransU.bd2gcj(mLatLngSelf.latitude, mLatLngSelf.longitude)[1]);
        startActivity(intent);
    }

    private void toControlActivity() {
        Intent intent = new Intent(getContext(), ControlActivity.class);
        intent.putExtra("key_control_type", mModelType);
        intent.putExtra("key_model", mModel);
        // Uses the selected identifier, not the one copied from the record.
        intent.putExtra("key_imei", mChoiceImei);
        startActivity(intent);
    }

    private void toMoreActivity(String imei, String name, int shared_id) {
        Intent intent = new Intent(getContext(), MoreActivity.class);
        intent.putExtra("intent_imei", imei);
        intent.putExtra("intent_name", name);
        intent.putExtra("intent_token", mToken);
        intent.putExtra("intent_share_id", shared_id);
        startActivity(intent);
    }

    /**
     * Entry for the concern list. It sets mFlushImei directly, so the next poll follows the new
     * device. Unlike the argument path, markers and the window stay until the reply is drawn.
     */
    public void showDevices(String imei) {
        mFrom = FROM_CONCERN;
        if (!mChoiceImei.equals(imei)) {
            mIsStation = false;
            mLatLngSource = null;
        }
        mChoiceImei = imei;
        mIsOpenInfo = true;
        mIsToCenter = true;
        mFlushImei = imei;
        mNetManager.showTrialerPointNewPost(mToken, mCid, imei);
    }

    private void calculateIsGetStation(String type, String scene) {
        // The locate type wins over the scene. For example, type "3" gives WiFi. A null type with
        // scene "1" gives the in-progress GPS label and shows the station button. A null type with
        // any other scene gives station positioning.
        mIsShowGetStation = false;
        if (!RegularU.isEmpty(type) && "1".equals(type)) {
            mInfoLocateType = "GPS";
        } else if (!RegularU.isEmpty(type) && "2".equals(type)) {
            mInfoLocateType = "GPS定位中";
        } else if (!RegularU.isEmpty(type) && "3".equals(type)) {
            mInfoLocateType = "WiFi";
        } else if (!RegularU.isEmpty(scene) && "1".equals(scene)) {
            mInfoLocateType = "GPS定位中";
            mIsShowGetStation = true;
        } else {
            mInfoLocateType = "基站定位";
        }
    }

    public void getAddress(LatLng latLng) {
        // Returns at once; the address comes back through the geocoder listener.
        mGeoCoderU.searchAddress(latLng.latitude, latLng.longitude);
    }

    private void showNaviDialog(String locateType) {
        String msg = "该车辆为";
        // In station view, the message names station positioning whatever type is passed.
        if (mIsStation) {
            msg += "基站定位";
        } else {
            msg += locateType;
        }
        msg += "，可能与车辆实际位置存在一定误差，是否继续导航。";
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming opens navigation; cancelling only closes the dialog.
                toNaviActivity();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    private void getInfoByImei(String imei) {
        // Does nothing before the first reply, so the info fields keep their earlier values.
        if (null == mMonitorData) {
            return;
        }
        InfoWindowTrialerBean.ObjBean.RedisobjBean redisObj = mMonitorData.getRedisObj();
        mInfoName = mMonitorData.getName();
        // The model string must be numeric, otherwise Integer.valueOf throws. The same holds for
        // direction further down, which as in culculateAllMarker counts as 0 when missing.
        mModel = Integer.valueOf(mMonitorData.getModel());
        mModelType = mMonitorData.getModel_name();
        mInfoLatLng = new LatLng(redisObj.getLatitudeF(), redisObj.getLongitudeF());
        String scene = redisObj.getScene();
        if ("3".equals(scene)) {
            // For a disabled device, the other fields keep their values from the previous record.
            mIsActivation = false;
        } else {
            mIsActivation = true;
            mInfoStationCode = redisObj.getStation_code();
            String locate_type = redisObj.getLocate_type();
            if (null == locate_type) {
                locate_type = "2";
            }
            // Speed is shown only for locate type "1". A missing type counts as "2" and shows "-".
            // For type "1", "-5" becomes "0km/h" and "42" becomes "42km/h".
            if (locate_type.equals("1")) {
                int speed;
                if (!RegularU.isEmpty(redisObj.getSpeed())) {
                    speed = Integer.valueOf(redisObj.getSpeed());
                } else {
                    speed = 0;
                }
                if (speed < 0) {
                    mInfoSpeed = 0 + "km/h";
                } else {
                    mInfoSpeed = speed + "km/h";
                }
            } else {
                mInfoSpeed = "-";
            }
            // The raw locate type is passed here, not the defaulted one, so a null type falls
            // through to the scene rules.
            calculateIsGetStation(redisObj.getLocate_type(), redisObj.getScene());
            mInfoCurrentTime = redisObj.getCurrent_time();
            mInfoLocateTime = redisObj.getLocate_time();
            mInfoDirection = null == redisObj.getDirection() ? 0 : Integer.valueOf(redisObj.getDirection());
            mInfoElectricity = redisObj.getDianliang() + "%";
            mElectricity = redisObj.getDianliang();
            mAccStatus = redisObj.getAcc_status();
            mDistinguishVin = redisObj.getCar_vin();
            mInfoImei = mMonitorData.getImei();
            mSharedId = mMonitorData.getShare_id();
            long current_time;
            long locate_time;
            long park_time;
            int speed;
            // A missing time counts as 0 ms before it goes to StatusU.getStatus.
            if (!RegularU.isEmpty(redisObj.getCurrent_time())) {
                current_time = TimeFormatU.dateToMillis2(redisObj.getCurrent_time());
            } else {
                current_time = 0;
            }
            if (!RegularU.isEmpty(redisObj.getLocate_time())) {
                locate_time = TimeFormatU.dateToMillis2(redisObj.getLocate_time());
            } else {
                locate_time = 0;
            }
            if (!RegularU.isEmpty(redisObj.getPark_time())) {
                park_time = TimeFormatU.dateToMillis2(redisObj.getPark_time());
            } else {
                park_time = 0;
            }
            if (!RegularU.isEmpty(redisObj.getSpeed())) {
                speed = Integer.valueOf(redisObj.getSpeed());
            } else {
                speed = 0;
            }
            // The extra message and status are computed from the same record and shown by
            // showInfoWindow.
            mOther = InfoU.getTrailerExtraMessage(mModel, redisObj);
            mStatusData = StatusU.getStatus(Integer.valueOf(mMonitorData.getModel()), systemTime, current_time, locate_time, park_time, speed);
        }
    }

    private void replaceLatlng(String imei) {
        Log.i(TAG, "replaceLatlng: -->1");
        // A swap needs station coordinates, a record, and a record for the identifier passed in;
        // otherwise the record is left untouched.
        if (null == mLatLngStation) {
            return;
        }
        if (null == mMonitorData) {
            return;
        }
        InfoWindowTrialerBean.ObjBean.RedisobjBean redisObj = mMonitorData.getRedisObj();
        if (!imei.equals(mMonitorData.getImei())) {
            return;
        }
        // The original is saved only when none is stored. Repeated calls while station view stays
        // on therefore never overwrite it with the station coordinates already written into the
        // record.
        if (mIsStation) {
            if (null == mLatLngSource) {
                mLatLngSource = new LatLng(redisObj.getLatitudeF(), redisObj.getLongitudeF());
            }
            Log.i(TAG, "replaceLatlng: mLatLngSource-->" + mLatLngSource.latitude + ", " + mLatLngSource.longitude);
            redisObj.setLatitudeF(mLatLngStation.latitude);
            redisObj.setLongitudeF(mLatLngStation.longitude);
        } else {
            // Switching off restores the saved position once and forgets it, so a later switch-on
            // saves afresh.
            if (null != mLatLngSource) {
                redisObj.setLatitudeF(mLatLngSource.latitude);
                redisObj.setLongitudeF(mLatLngSource.longitude);
                mLatLngSource = null;
            }
        }

    }

    private void culculateAllMarker() {
        // The list is cleared first, so it holds at most the single point for the stored record
        // and stays empty when there is none.
        mBaiduPointList.clear();
        if (mMonitorData != null) {
            InfoWindowTrialerBean.ObjBean.RedisobjBean redisObj = mMonitorData.getRedisObj();
            LatLng latLng = new LatLng(redisObj.getLatitudeF(), redisObj.getLongitudeF());
            // A disabled device is added with status 0 and direction 0.
            if ("3".equals(redisObj.getScene())) {
                mBaiduPointList.add(new BaiduPoint(latLng, false, mMonitorData.getImei(), mMonitorData.getName(), 0, 0));
            } else {
                int direction;
                if (null == redisObj.getDirection()) {
                    direction = 0;
                } else {
                    direction = Integer.valueOf(redisObj.getDirection());
                }
                long current_time;
                long locate_time;
                long park_time;
                int speed;
                if (!RegularU.isEmpty(redisObj.getCurrent_time())) {
                    current_time = TimeFormatU.dateToMillis2(redisObj.getCurrent_time());
                } else {
                    current_time = 0;
                }
                if (!RegularU.isEmpty(redisObj.getLocate_time())) {
                    locate_time = TimeFormatU.dateToMillis2(redisObj.getLocate_time());
                } else {
                    locate_time = 0;
                }
                if (!RegularU.isEmpty(redisObj.getPark_time())) {
                    park_time = TimeFormatU.dateToMillis2(redisObj.getPark_time());
                } else {
                    park_time = 0;
                }

                if (!RegularU.isEmpty(redisObj.getSpeed())) {
                    speed = Integer.valueOf(redisObj.getSpeed());
                } else {
                    speed = 0;
                }
                Log.i(TAG, "culculateAllMarker: status-->" + StatusU.getStatus(mModel, systemTime, current_time, locate_time, park_time, speed));
                // The status is also kept in mStatusData, so the info window matches the marker
                // drawn from it.
                mStatusData = StatusU.getStatus(Integer.valueOf(mMonitorData.getModel()), systemTime, current_time, locate_time, park_time, speed);
                mBaiduPointList.add(new BaiduPoint(latLng, false, mMonitorData.getImei(), mMonitorData.getName(), mStatusData.getStatu(), direction));
            }
        }
    }

    private void clustMarkerAndShow() {
        // Old markers are removed even if the map status is missing and nothing new is drawn.
        removeAllMarker();
        if (null != mBaiduMap) {
            MapStatus mapStatus = mBaiduMap.getMapStatus();
            if (mapStatus == null) {
                return;
            }
            // The zoom is truncated for the cluster, so 15.7 is treated as 15.
            int zoom = (int) mapStatus.zoom;
            // Bounds reach a fifth of the screen past each edge. On 1080 by 2340 that is pixel
            // (-216, -468) to (1296, 2808), so points just off screen are clustered too.
            Point pointLeftTop = new Point(-mWidth / 5, -mHeight / 5);
            Point pointRightBottom = new Point(mWidth * 6 / 5, mHeight * 6 / 5);
            Projection projection = mBaiduMap.getProjection();
            Log.i(TAG, "clustMarkerAndShow: projection-->" + projection);
            if (null != projection) {

                LatLng latLngLeftTop = projection.fromScreenLocation(pointLeftTop);
                LatLng latLngRightBottom = projection.fromScreenLocation(pointRightBottom);
                mBaiduPointListShow = mCookieCluster.getClusterList(zoom, latLngLeftTop, latLngRightBottom);
                Log.i(TAG, "onMapStatusChangeFinish: size-->" + mBaiduPointListShow.size());
                for (BaiduPoint point : mBaiduPointListShow) {
                    Log.i(TAG, "onMapStatusChangeFinish: addMaker");
                    addMarker(point.getLatLng(), point.getType(), point.getDirection(), point.getImei(), point.getCount());
                }
            }
        }

    }

    /**
     * Message codes are only compared in handleMessage and must stay distinct.
     */
    private static final int MSG_CLEAR = 3;
    private static final int MSG_FLUSH = 5;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_INFO = 2;
    private static final int MSG_DISABLED = 4;
    private static final int MSG_STATION = 6;
    private static final int MSG_TOAST = 0x8888;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR:
                    Log.i(TAG, "handleMessage: 清屏");
                    // A held record is drawn and then removed again, so the net effect is an empty
                    // map with no window.
                    if (null != mMonitorData) {
                        replaceLatlng(mChoiceImei);
                        culculateAllMarker();//计算所有标注
                        clustMarkerAndShow();
                    }
                    mBaiduMap.hideInfoWindow();
                    removeAllMarker();
                    break;
                case MSG_FLUSH:
                    Log.i(TAG, "handleMessage: MSG_5");
                    // Clearing pending MSG_FLUSH before posting the next one keeps a single poll
                    // chain alive. Without it, onResume and onHiddenChanged could each start their
                    // own chain and requests would multiply.
                    myHandler.removeMessages(MSG_FLUSH);
                    // With nothing selected or the concern dialog open, no request is sent, but
                    // the chain keeps running.
                    if (!TextUtils.isEmpty(mChoiceImei) && !mConcernDialogFragment.isAdded()) {
                        showPointNewFlush();

                    }
                    myHandler.sendEmptyMessageDelayed(MSG_FLUSH, mFlushTime);
                    break;
                case MSG_REFRESH:
                    if (null != mMonitorData) {
                        // Station coordinates are swapped in before the points are computed, so
                        // markers use the same position as the info window.
                        replaceLatlng(mChoiceImei);
                        culculateAllMarker();//计算所有标注
                        clustMarkerAndShow();
                        mFlushImei = mMonitorData.getImei();
                    }
                    if (mIsOpenInfo) {
                        myHandler.sendEmptyMessage(MSG_INFO);
                    }
                    break;
                case MSG_INFO:
                    mBaiduMap.hideInfoWindow();
                    // Fields are refreshed from the record before the window is built, because
                    // showInfoWindow reads them.
                    getInfoByImei(mChoiceImei);
                    if (!mIsActivation) {
                        myHandler.sendEmptyMessage(MSG_DISABLED);
                        return;
                    }
                    if (null != mInfoLatLng) {
                        showInfoWindow(mInfoLatLng);
                    }
                    if (mIsToCenter) {
                        // Runs once per selection, because the flag is cleared right after.
                        moveToInfoCenter(mInfoLatLng);
                        mIsToCenter = false;
                    }

                    break;
                case MSG_DISABLED:
                    mBaiduMap.hideInfoWindow();
                    // A disabled device gets one gray marker, and the address text shows its name,
                    // wired or wireless, and that it is not enabled.
                    addMarker(mInfoLatLng, 0, 0, mChoiceImei, 1);
                    moveToCenter(mInfoLatLng);
                    String str = "";
                    str += mInfoName;
                    if (mModel == 1) {
                        str += "有线：";
                    } else {
                        str += "无线：";
                    }
                    str += "设备未启用";

                    mTextViewAddress.setText(str);
                    break;
                case MSG_STATION:
                    // The flag must be set before replaceLatlng so it takes the substitute branch
                    // and saves the original position.
                    mIsStation = true;
                    replaceLatlng(mChoiceImei);
                    culculateAllMarker();//计算所有标注
                    clustMarkerAndShow();
                    // mMonitorData is assumed non-null here. The station request starts from
                    // the info window, which needs a loaded response, and nothing shown resets the
                    // field to null.
                    mFlushImei = mMonitorData.getImei();
                    if (mIsOpenInfo) {
                        myHandler.sendEmptyMessage(MSG_INFO);
                    }
                    break;
                case MSG_TOAST:
                    // Shows whatever message was stored last.
                    mToastU.showToast(mStringMessage);
                    break;
                default:
                    break;
            }
        }
    }
}
