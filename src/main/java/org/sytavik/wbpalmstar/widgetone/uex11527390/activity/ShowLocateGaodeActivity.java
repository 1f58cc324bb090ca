/*
 * Shows one device's last known position on an AMap map, starting from the IntentLocateBean passed
 * in the "data_bean" extra. calculateIsGetStation picks a location-type label from locate_type and
 * scene. It then takes one of three paths: it posts message 5 to convert and draw the device's
 * coordinates, it requests base-station coordinates that return as message 6, or it posts message
 * 4 to draw the stored latitudeF/longitudeF pair. Network callbacks put their results into fields
 * such as locateData, mLatLngStation and mStringMessage and hand off to MyHandler by message code.
 * The handler draws a visible marker plus a second marker whose custom info window lists device
 * details, and the refresh icon re-requests the device location so that message 1 can copy the
 * reply into locateBean and run calculateIsGetStation again.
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
 * Acts as its own info window adapter, so every marker's window is built by getInfoWindow from the
 * current locateBean and mInfoLocateType.
 */
public class ShowLocateGaodeActivity extends BaseActivity implements AMap.InfoWindowAdapter {
	/**
	 *TAG:WarnGaode
	 */
	private static final String TAG = "WarnGaode";
	 /**初始化地图*/
	private MapView mMapView;
	/**设置地图*/
	private AMap mGaodeMap;
	/**普通视图*/
	private TextView mTextViewNormal;
	/**卫星视图*/
	private TextView mTextViewSatellite;
	/**infomation标题*/
	private TextView mTextViewTitle;
	/**网络请求*/
	private NetManager mNetManager;

	/**源纬度*/
	private double mLatidude;
	/**源经度*/
	private double mLongitude;

	/**高德纬度*/
	private double mLatidudeG;
	/**高德经度*/
	private double mLongitudeG;

	/**latidudeB*/
	private double mLatidudeB;
	/**longitudeB*/
	private double mLongitudeB;

	/**map的消息*/
	private MyHandler myHandler;
	/**序列化信息*/
	private IntentLocateBean locateBean;
	/**设备信息数据实体类*/
	private DeviceLocationBean.ObjBean locateData;
	/**基站坐标*/
	private LatLng mLatLngStation;
	/**源坐标*/
	private LatLng mLatLngSource;
	/**从地理编码中获取到的地址字符串*/
	private String mAddress;
	/**在点击marker时，infowindow显示的标志*/
	private boolean mIsOpenInfo = true;
	/**数据字符串*/
	private String mStringMessage;
	/**刷新定位*/
	private ImageView ivRefresh;

	/**
	 * Token read from SharedManager in init and sent with both the device and the station request.
	 */
	private String mToken;
	/**
	 * Sent only with the station request; the device request uses the cid stored in locateBean.
	 */
	private int mCid;
	private SharedManager mSharedManager;
	/**
	 * Label chosen by calculateIsGetStation before any drawing message is posted, and shown as the
	 * type line of the info window.
	 */
	private String mInfoLocateType;
	/**
	 * Decides whether a station lookup is made; starts from the intent bean and is replaced on
	 * each refresh by message 1.
	 */
	private String mInfoStationCode = "";
	/**
	 * Second marker that carries the info window; it is removed and added again each time a window
	 * is shown.
	 */
	private Marker mMarkerVir;
	/**
	 * The visible location marker, centred on its point by anchor (0.5, 0.5); at most one is kept.
	 */
	private Marker mMarkerAdded;
	private GeoCoderU mGeoCoderU;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_locate_gaode);
		init();
		// Must run after init, because it registers callbacks on mGaodeMap, mNetManager and
		// mGeoCoderU and ends by calling calculateIsGetStation, which needs myHandler and
		// locateBean; messages posted there are queued, so they are handled only after onCreate
		// returns and mMapView.onCreate has run.
		setEventListener();
		//要有把它相对应的生命周期加上
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	/**
	* @Description: 初始化
	* @Param:
	* @return:
	*/
	private void init() {
		//设置布局
		mMapView = findViewById(R.id.mv_activity_warn_gaode);
		// Every later marker, camera and map-type call goes through this object.
		mGaodeMap = mMapView.getMap();
		//设置地图
		UiSettings settings = mGaodeMap.getUiSettings();
		// Rotation and tilt gestures are off, so the camera keeps bearing 0 and tilt 0, the same
		// values moveToCenter sets.
		settings.setRotateGesturesEnabled(false);
		settings.setTiltGesturesEnabled(false);
		//普通视图、卫星角标设置
		mTextViewNormal = findViewById(R.id.tv_activity_warn_normal);
		mTextViewSatellite = findViewById(R.id.tv_activity_warn_satellite);
		mTextViewTitle = findViewById(R.id.tv_layout_map_control_address);

		ivRefresh = findViewById(R.id.iv_locate_refresh);
		//实体类的序列化
		Intent searchIntent = getIntent();
		// The bean is read without a null check on the next lines and stays the single record of
		// the device's state, updated in place by message 1.
		locateBean = searchIntent.getParcelableExtra("data_bean");
		//初始化各类坐标信息
		mLatidude = locateBean.getLatitude();
		mLongitude = locateBean.getLongitude();
		mInfoStationCode = locateBean.getStation_code();

		mNetManager = new NetManager(this);
		mSharedManager = new SharedManager(this);
		//新建myHandler
		myHandler = new MyHandler();
		mToken = mSharedManager.getToken();
		mCid = mSharedManager.getCid();
		setTitleText("查看定位");
		ivRefresh.setVisibility(View.VISIBLE);
		mGeoCoderU = new GeoCoderU();
	}
	/**
	* @Description: 设置事件
	* @Param:
	* @return:
	*/
	private void setEventListener() {
		//信息窗口适配器
		mGaodeMap.setInfoWindowAdapter(this);
		//普通视图按钮的点击
		mTextViewNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two buttons swap their backgrounds so only the active map type looks
				// selected.
				mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control_select);
				mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control);
				//跳转到普通地图模式并刷新显示
				mGaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}
		});
		//卫星视图按钮的点击
		mTextViewSatellite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextViewNormal.setBackgroundResource(R.drawable.bg_map_control);
				mTextViewSatellite.setBackgroundResource(R.drawable.bg_map_control_select);
				//跳转到卫星地图模式并刷新显示
				mGaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
		});

		// The answer to this request comes back through the device-location listener below and
		// then message 1.
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getLocateData();
			}
		});

		mGeoCoderU.setOnGetGeoGodeListener(new GeoCoderU.OnGetGeoCodeListener() {
			@Override
			public void onGetLatlng(double lat, double lng) {

			}
			@Override
			public void onGetAddress(String address) {
				// The title view shows the bare address, while mAddress keeps a copy with the
				// prefix.
				mAddress = "位置：" + address;
				mTextViewTitle.setText(address);
				mTextViewTitle.setVisibility(View.VISIBLE);
			}
		});

		// Tapping any marker moves the info window to it by rebuilding the virtual marker there;
		// returning true marks the click as handled, so the map's own click behaviour does not
		// run.
		mGaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				addVirMaker(clickedMarker.getPosition());
				return true;
			}
		});

		mNetManager.setOnGetDeviceLocationListener(new BaseInterface(){
			@Override
			public void onSuccess(String result) {
				Log.i("TAG", "onSuccess: result-->"+result);
				// Any parse failure, including the null bean Gson returns for an empty reply, ends
				// in the catch with the generic data error.
				try {
					Gson gson = new Gson();
					DeviceLocationBean bean = gson.fromJson(result, DeviceLocationBean.class);
					// A reply with success false shows the server's own msg as a toast through
					// message 0x8888.
					if (!bean.isSuccess()) {
						mStringMessage = bean.getMsg();
						myHandler.sendEmptyMessage(0x8888);
						return;
					}
					// locateData is read by message 1, so it has to be set before that message is
					// sent.
					locateData = bean.getObj();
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

		// On success with a location, mLatLngStation is set for message 6; a false success, a
		// missing location, a parse error and a failed request each end in a toast through 0x8888.
		mNetManager.setOnGetStationInfoListener(new OnGetStationInfoListener() {
			@Override
			public void onSuccess(String result) {
				Log.i("WarnGaode", "onSuccess: result-->"+result);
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
						mLatLngStation = new LatLng(locationBean.getLatitudeF(), locationBean.getLongitudeF());
						myHandler.obtainMessage(6).sendToTarget();
					}else {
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

		// First run, with the values from the intent; later runs come from message 1 after a
		// refresh.
		calculateIsGetStation(locateBean.getLocate_type(), locateBean.getScene());
	}
	/**
	* @Description: 重写地图声明周期
	* @Param:
	* @return:
	*/
	@Override
	protected void onPause() {
		// The map view has its own lifecycle, so each activity callback is forwarded to it.
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	/**
	* @Description: 重写地图位置显示
	* @Param:
	* @return:
	*/
	@Override
	public View getInfoWindow(final Marker marker) {
		Log.i(TAG, "getInfoWindow: ");
		// The layout is inflated anew on each call, so the window always reflects the current
		// fields of locateBean.
		View infoMonitor = LayoutInflater.from(this).inflate(R.layout.view_map_info_locate, null);
		TextView tvTitle = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_title);
		TextView tvStatus = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_status_content);
		TextView tvNumber = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_number);
		TextView tvType = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_type_content);
		TextView tvCurrentTime = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_current_time_content);
		TextView tvLocateTime = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_locate_time_content);
		TextView tvPower = infoMonitor.findViewById(R.id.tv_view_info_window_monitor_electricity);
		ImageView ivClose = infoMonitor.findViewById(R.id.iv_view_info_window_monitor_close);
		ImageView ivPower = infoMonitor.findViewById(R.id.iv_view_info_window_monitor_electricity);
		ProgressBar pbPower = infoMonitor.findViewById(R.id.pb_view_map_info_window_monitor);

		// model must be a numeric string; 1 hides the battery views, and any other value shows
		// them, e.g. dianliang 80 becomes the text "80%" and a progress of 80.
		int model = Integer.valueOf(locateBean.getModel());
		if (model == 1) {
			tvPower.setVisibility(View.GONE);
			ivPower.setVisibility(View.GONE);
			pbPower.setVisibility(View.GONE);
		}else {
			tvPower.setText(locateBean.getDianliang() + "%");
			tvPower.setVisibility(View.VISIBLE);
			ivPower.setVisibility(View.VISIBLE);
			pbPower.setVisibility(View.VISIBLE);
		}


		tvTitle.setText(locateBean.getName());
		tvStatus.setText(locateBean.getStatus());
		tvNumber.setText(locateBean.getImei());
		tvType.setText("" + mInfoLocateType);
		tvCurrentTime.setText(locateBean.getCurrent_time());
		tvLocateTime.setText(locateBean.getLocate_time());
		pbPower.setProgress(locateBean.getDianliang());
		// Closing removes the virtual marker, and with it the window it carried; the visible
		// marker stays.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsOpenInfo = false;
				if (mMarkerVir != null) {
					mMarkerVir.hideInfoWindow();
					mMarkerVir.remove();
				}
			}
		});
		return infoMonitor;
	}

	/**
	 * Only the full view from getInfoWindow is used for the window; no content-only view is
	 * supplied.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Draws the visible marker and then the virtual one at the same point; the virtual one centres
	 * the camera and opens the info window.
	 */
	private void showInfoWindow(LatLng latLng) {
		addMarker(latLng);
		//添加虚拟marker，模拟信息窗口更新
		addVirMaker(latLng);
	}

	private void addMarker(LatLng latLng) {
		if (latLng == null) {
			return;
		}
		// The previous visible marker is removed first, so repeated calls never stack markers.
		if (mMarkerAdded != null) {
			mMarkerAdded.remove();
		}
		MarkerOptions markerOptions = new MarkerOptions();
		// The icon is rendered from a layout view rather than an image resource.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.view_map_marker_pause, null));
		markerOptions.position(latLng)
				.icon(bitmapDescriptor)
				.anchor(0.5f, 0.5f);
		mMarkerAdded = mGaodeMap.addMarker(markerOptions);
	}

	private void addVirMaker(LatLng position) {
		if (position == null) {
			return;
		}
		if (mMarkerVir != null) {
			mMarkerVir.remove();
		}
		MarkerOptions mo = new MarkerOptions();
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.view_map_marker_vir, null));
		// Anchor u 0 puts the icon's left edge at the point, and v 30 puts the anchor thirty icon
		// heights below the icon's top, so the icon and its window are drawn well above the
		// position.
		mo.position(position).icon(bitmapDescriptor).anchor(0.f, 30);
		mMarkerVir = mGaodeMap.addMarker(mo);
		moveToCenter(position);
		// getInfoWindow builds the window content at this call, from whatever locateBean holds
		// now.
		mMarkerVir.showInfoWindow();
	}

	private void moveToCenter(LatLng position) {
		// Zoom 18 with tilt 0 and bearing 0, animated from the current view.
		CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 18, 0, 0));
		mGaodeMap.animateCamera(cu);
	}

	/**
	* @Description: 计算是否基站
	* @Param:
	* @return:
	*/
	private void calculateIsGetStation(String locateType, String scene) {
		// Trace: locate_type "3" gives "WiFi" and message 5; locate_type "5" with scene "1" gives
		// "GPS定位中" and message 5; any other pair with a scene other than "1" falls to the station
		// branch.
		if (!RegularU.isEmpty(locateType) && "1".equals(locateType)) {
			mInfoLocateType = "GPS";
			myHandler.sendEmptyMessage(5);
		}else if (!RegularU.isEmpty(locateType) && "2".equals(locateType)) {
			mInfoLocateType = "GPS定位中";
			//刷新屏幕
			myHandler.sendEmptyMessage(5);
		}else if (!RegularU.isEmpty(locateType) && "3".equals(locateType)) {
			mInfoLocateType = "WiFi";
			//刷新屏幕
			myHandler.sendEmptyMessage(5);
		}else {
			if (!RegularU.isEmpty(scene) && "1".equals(scene)) {
				mInfoLocateType = "GPS定位中";
				//刷新屏幕
				myHandler.sendEmptyMessage(5);
			}else {
				// Station branch: a non-empty station code starts a request answered by message 6,
				// and an empty code shows "设备未启用" in the title and posts message 4.
				mInfoLocateType = "基站定位";
				//通过获取当前的动静态，如果是基站进行请求获得基站信息，如果不是不用获取基站信息。
				if (!TextUtils.isEmpty(mInfoStationCode)) {
					//请求服务器获取基站信息
					mNetManager.getStationInfo(mToken, mCid, mInfoStationCode, 2);
				}else {
					mTextViewTitle.setText("设备未启用");
					mTextViewTitle.setVisibility(View.VISIBLE);
					myHandler.sendEmptyMessage(4);
				}
			}
		}
	}
	/**
	* @Description: 刷新设备的信息
	* @Param:
	* @return:
	*/
	private void getLocateData() {
		// The dialog is dismissed by message 1 on success or by 0x8888 on any error from this
		// request's listener.
		showLoadingDialog();
		mNetManager.getDeviceLocation(mToken, locateBean.getCid(), locateBean.getImei());
	}

	/**
	 * Created in init on the main thread with the default constructor, so it runs on that thread's
	 * looper; callbacks store results in fields and send a code, 1, 4, 5, 6 or 0x8888, so all map
	 * and view work happens here.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					disMissLoadingDialog();
					// Copies the refreshed values into locateBean so the info window and cases 4
					// and 5 read them; the new station code also goes into mInfoStationCode for
					// the station branch.
					DeviceLocationBean.ObjBean.RedisObjBean redisObj = locateData.getRedisObj();
					locateBean.setStatus(locateData.getInfoWindowStatus());
					locateBean.setDianliang(redisObj.getDianliang());
					locateBean.setCurrent_time(redisObj.getCurrent_time());
					locateBean.setLocate_time(redisObj.getLocate_time());
					locateBean.setPark_time(redisObj.getPark_time());
					locateBean.setStation_code(redisObj.getStation_code());
					locateBean.setLatitude(redisObj.getLatitude());
					locateBean.setLongitude(redisObj.getLongitude());
					locateBean.setLatitudeF(redisObj.getLatitudeF());
					locateBean.setLongitudeF(redisObj.getLongitudeF());
					mInfoStationCode = redisObj.getStation_code();
					// The label and drawing path are chosen again from the new locate type and
					// scene.
					calculateIsGetStation(redisObj.getLocate_type(), redisObj.getScene());
					break;
				case 4:
					// The stored latitudeF/longitudeF pair is drawn without conversion, and unlike
					// showInfoWindow this path never calls showInfoWindow on the marker, so no
					// window opens.
					LatLng latLngGPS = new LatLng(locateBean.getLatitudeF(), locateBean.getLongitudeF());

					//在地图上添加marker
					addMarker(latLngGPS);

					// Rebuilds the virtual marker with the same icon and anchor as addVirMaker,
					// but without opening its window.
					if (mMarkerVir != null) {
						mMarkerVir.remove();
					}
					MarkerOptions mo = new MarkerOptions();
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(LayoutInflater.from(ShowLocateGaodeActivity.this).inflate(R.layout.view_map_marker_vir, null));
					mo.position(latLngGPS).icon(bitmapDescriptor).anchor(0.f, 30);
					mMarkerVir = mGaodeMap.addMarker(mo);
					moveToCenter(latLngGPS);
					break;
				case 5:
					// The raw pair is treated as WGS-84: it is converted to GCJ-02 for this map
					// and to BD-09 for the geocoder.
					mLatidude = locateBean.getLatitude();
					mLongitude = locateBean.getLongitude();

					double[] gcj = BDTransU.wgs2gcj(mLatidude, mLongitude);
					double[] bd = BDTransU.wgs2bd(mLatidude, mLongitude);

					mLatidudeG = gcj[0];
					mLongitudeG = gcj[1];

					mLatidudeB = bd[0];
					mLongitudeB = bd[1];
					//1、源地址---高德坐标
					LatLng latLngGaodeSource = new LatLng(mLatidudeG, mLongitudeG);
					//进行坐标转化拿到百度坐标，并进行地理编码，将地址赋值
					mGeoCoderU.searchAddress(mLatidudeB, mLongitudeB);
					//在地图上添加窗口信息
					showInfoWindow(latLngGaodeSource);
					break;
				case 6:
					// Station coordinates come in GCJ-02 for this map and are drawn as they are; the
					// geocoder gets their BD-09 pair, as in case 5.
					double[] bdStation = BDTransU.gcj2bd(mLatLngStation.latitude, mLatLngStation.longitude);
					mGeoCoderU.searchAddress(bdStation[0], bdStation[1]);
					showInfoWindow(mLatLngStation);
					break;
				// Shared error path: dismisses any loading dialog and toasts the message the
				// failing callback stored.
				case 0x8888:
					disMissLoadingDialog();
					showToast(mStringMessage);
					break;
				default:break;
			}
		}
	}

}
