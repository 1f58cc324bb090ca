/*
 * Shows the details of one installation order, named by the order id and number passed in the
 * launching Intent. Network callbacks registered in setEventListener only store results in fields
 * and post message codes to MyHandler, which does all view work on the main thread. After a
 * successful order response the screen is drawn at once (code 1), unless the user's auth setting
 * enables device status: then code 3 first requests status for every terminal number, and the
 * status response posts code 1. Each device row's icons open a location screen (through a location
 * request and code 2) or a photo screen. Pull-to-refresh requests the order again, and code 1
 * clears and rebuilds the dynamic rows.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckUserBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.DeviceLocationBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.DeviceStatusBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.IntentLocateBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.OrderDetailBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.StatusData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.TipDialog;

/**
 * The activity is its own swipe listener, so onRefresh below is the callback registered in
 * setEventListener.
 */
@SuppressWarnings("all")
public class OrderDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    
    private SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * tvBrand shows the order's CName, tvInstallNum the total device count across all cars, and
     * tvBaseCarNum the number of cars.
     */
    private TextView tvBrand, tvInstallNum, tvBaseCarNum;
    private ImageView ivPhone;     //拨打电话
    /**
     * llBaseInfo holds the order rows, llBaseCarInfo the per-car rows and llInstallDetail one row
     * per terminal. Code 1 empties and refills all three. The four progress containers are hidden
     * together when the order has no nodes.
     */
    private LinearLayout llAreadyInstallTitle, llInstallDetail, llBaseInfo, llBaseCarInfo, llProgressTitle,
            llProgress, llProgressTim;
    private FrameLayout llProgressTxt;
    /**
     * The progress bar has four slots. The ivProgress icons get a check mark and the tvProgress
     * bars between them turn blue as slots fill; ivProgress1 is never changed by this class.
     */
    private ImageView ivProgress1, ivProgress2, ivProgress3, ivProgress4;
    private TextView tvProgress1, tvProgress2, tvProgress3, tvProgressTxt1, tvProgressTxt2,
            tvProgressTxt3, tvProgressTxt4, tvProgressTim1, tvProgressTim2, tvProgressTim3,
            tvProgressTim4;
    
    private NetManager mNetManager;
    /**
     * mStringMessage is written by the network callbacks just before they post 0x8888, and the
     * handler then shows it as a toast.
     */
    private String orderId, orderNo, mToken, mStringMessage;
    /**
     * deviceCount counts devices while the car views are built. addCarViews reads it for the device
     * title, so it must be incremented before each call.
     */
    private int mCid, deviceCount = 0;
    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the looper of
     * the thread running onCreate and all view updates run there.
     */
    private MyHandler myHandler;
    /**
     * Latest successful order payload, null until the first one arrives. Click listeners and
     * handler cases read this field when they run, so after a refresh they see the newest order.
     */
    private OrderDetailBean.ObjBean mData;
    private StatusData mStatusData;
    /**
     * Starts empty, so no status label shows before a status response. It is replaced only by a
     * successful status response, and a refused or failed one leaves the previous list in place.
     */
    private List<DeviceStatusBean.ObjBean> deviceStatusList;
    /**
     * locateData comes from the last successful location response and is read by code 2. locateCid
     * is the terminal cid saved in getLocateData before the request.
     */
    private DeviceLocationBean.ObjBean locateData;
    private int locateCid;
    private long time;
    private SharedManager mSharedManager;
    /**
     * Read once in init. Each use checks both it and its setting for null, and a missing value
     * counts as every flag being off.
     */
    private CheckUserBean.ObjBean.AuthBean authBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init finds the views and creates mNetManager. setEventListener needs
        // both, and it registers the listeners before getOrderDetails so the response has a
        // listener to reach.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        init();
        setEventListener();
        getOrderDetails();
    }
    
    private void init() {
        // orderId is sent with the details request. orderNo is used only as the screen title.
        orderId = getIntent().getStringExtra("intent_order_id");
        orderNo = getIntent().getStringExtra("intent_order_no");
        setTitleText(orderNo);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        
        tvBrand = findViewById(R.id.tv_brand);
        tvInstallNum = findViewById(R.id.tv_install_num);
        tvBaseCarNum = findViewById(R.id.tv_install_car_num);
        ivPhone = findViewById(R.id.iv_phone);
        llAreadyInstallTitle = findViewById(R.id.ll_already_install_title);
        llInstallDetail = findViewById(R.id.ll_install_detail);
        llBaseInfo = findViewById(R.id.ll_base_info);
        llBaseCarInfo = findViewById(R.id.ll_base_car_info);
        llProgressTitle = findViewById(R.id.ll_progress_title);
        llProgress = findViewById(R.id.ll_progress);
        llProgressTxt = findViewById(R.id.ll_progress_txt);
        llProgressTim = findViewById(R.id.ll_progress_time);
        tvProgress1 = findViewById(R.id.tv_progress1);
        tvProgress2 = findViewById(R.id.tv_progress2);
        tvProgress3 = findViewById(R.id.tv_progress3);
        tvProgressTxt1 = findViewById(R.id.tv_progress_txt1);
        tvProgressTxt2 = findViewById(R.id.tv_progress_txt2);
        tvProgressTxt3 = findViewById(R.id.tv_progress_txt3);
        tvProgressTxt4 = findViewById(R.id.tv_progress_txt4);
        ivProgress1 = findViewById(R.id.iv_progress1);
        ivProgress2 = findViewById(R.id.iv_progress2);
        ivProgress3 = findViewById(R.id.iv_progress3);
        ivProgress4 = findViewById(R.id.iv_progress4);
        tvProgressTim1 = findViewById(R.id.tv_progress_tim1);
        tvProgressTim2 = findViewById(R.id.tv_progress_tim2);
        tvProgressTim3 = findViewById(R.id.tv_progress_tim3);
        tvProgressTim4 = findViewById(R.id.tv_progress_tim4);
        
        // Both managers and the handler must exist before setEventListener runs, because it
        // registers listeners on mNetManager and the callbacks post to myHandler.
        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        myHandler = new MyHandler();
        // Token and cid are read once here and reused by every request, refreshes included, so a
        // change saved later is not seen until the screen is opened again.
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        authBean = mSharedManager.getCheckUserAuthorityBean();
        deviceStatusList = new ArrayList<>();
    }
    
    private void setEventListener() {
        // The phone icon opens a TipDialog with the order's contact phone and two string
        // resources. Confirming starts ACTION_DIAL with a tel: URI, which opens the dialer with
        // the number filled in but does not place the call.
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tipDialog is an effectively final local, which lets both anonymous callbacks
                // dismiss it.
                TipDialog tipDialog = new TipDialog(OrderDetailsActivity.this, R.style.style_dialog);
                tipDialog.setTipDiaologclickListener(mData.getContactPhone(),
                        getResources().getString(R.string.tip_phone), getResources()
                                .getString(R.string.cancel), new TipDialog.onYesOnclickListener() {
                            @Override
                            public void onYesOnclick() {
                                tipDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + mData.getContactPhone()));
                                startActivity(intent);
                            }
                        }, new TipDialog.onCancelOnclickListener() {
                            @Override
                            public void onCancelOnclick() {
                                tipDialog.dismiss();
                            }
                        });
                tipDialog.show();
            }
        });
    
        // Order response handling: a refusal shows the server's message. A success stores mData
        // and then posts code 3 or code 1. Any exception while parsing or reading the bean
        // (including a null bean from empty input) shows a generic error. A network failure shows
        // the request-failed text.
        mNetManager.setOnGetOrderDetailsListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    OrderDetailBean dataBean = new Gson().fromJson(result, OrderDetailBean.class);
                    if (!dataBean.isSuccess()) {
                        mStringMessage = dataBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    } else {
                        mData = dataBean.getObj();
                        // The status flag picks the path: with it on, code 3 requests device
                        // status before drawing; with it off, code 1 draws at once and no status
                        // labels appear.
                        if (authBean!=null && authBean.getSetting()!=null && authBean.getSetting().isShowStatus())
                            myHandler.sendEmptyMessage(3);
                        else
                            myHandler.sendEmptyMessage(1);
                    }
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
        
        // Device status response handling. Every path except a failure with mData still null ends
        // by posting code 1, so the details already fetched are drawn even if the status step goes
        // wrong.
        mNetManager.setOnGetDeviceStatusListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    DeviceStatusBean dataBean = new Gson().fromJson(result, DeviceStatusBean.class);
                    if (!dataBean.isSuccess()) {
                        mStringMessage = dataBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        // A refused status response shows its message, and the details just
                        // received are drawn with the status list held before.
                        myHandler.sendEmptyMessage(1);
                        return;
                    } else {
                        // The new list fully replaces the old one, and addCarViews matches its
                        // entries to terminals by imei.
                        deviceStatusList = dataBean.getObj();
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
                // Reached after a success and also after a parsing exception. In the exception
                // case 0x8888 is posted first, so the toast shows and then the details are drawn
                // with the previous status list.
                myHandler.sendEmptyMessage(1);
            }
            
            @Override
            public void onFailure() {
                // Failure of the status request alone does not block the screen: with an order
                // already loaded it is drawn without fresh status.
                if (mData != null)
                    myHandler.sendEmptyMessage(1);
                else {
                    mStringMessage = "数据请求失败";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }
        });
        
        // Location response handling: a success stores the server time and the location object and
        // posts code 2 to open the map screen. A refusal, parse error or network failure posts
        // 0x8888, which also closes the loading dialog opened in getLocateData.
        mNetManager.setOnGetDeviceLocationListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    DeviceLocationBean dataBean =
                            new Gson().fromJson(result, DeviceLocationBean.class);
                    if (!dataBean.isSuccess()) {
                        mStringMessage = dataBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    } else {
                        time = dataBean.getTime();
                        locateData = dataBean.getObj();
                        myHandler.sendEmptyMessage(2);
                    }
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
        
        // The argument is a single packed ARGB color int, so the refresh spinner uses one color.
        swipeRefreshLayout.setColorSchemeColors(-12801030);           //设置swipeRefreshLayout的刷新图标颜色
        swipeRefreshLayout.setOnRefreshListener(this);                  //刷新监听
        // Shows the spinner for the first load started in onCreate. It is cleared by codes 0x8888,
        // 1, 30583 and 39321.
        swipeRefreshLayout.setRefreshing(true);                         //调用显示刷新进度条
    }
    
    /**
     * Called from onCreate and onRefresh. The result arrives through the order listener registered
     * in setEventListener.
     */
    private void getOrderDetails() {
        mNetManager.getOrderDetails(mToken, mCid, orderId);
    }
    
    /**
     * TNo is the comma-separated list built in handler code 3, so one request covers every
     * terminal of the order.
     */
    private void getDeviceStatus(String TNo) {
        mNetManager.getDeviceStatus(mToken, mCid, TNo);
    }
    
    //添加订单基础信息
    @SuppressLint("ResourceAsColor")
    private void addBasicView(OrderDetailBean.ObjBean.OrderBean orderBean) {
        // All order rows go to section 1 (llBaseInfo) in this fixed order. Contact names and
        // phones are joined with two spaces.
        addBasicViewItem(1, 0, R.string.order_present_contact, orderBean.getSceneContactName() + "  "
                + orderBean.getSceneContactPhone());
        addBasicViewItem(1, 0, R.string.order_dispatch_contact, orderBean.getDispatchContactName()
                + "  " + orderBean.getDispatchContactPhone());
        addBasicViewItem(1, 0, R.string.order_label, orderBean.getOrderAnnotation());
        addBasicViewItem(1, 0, R.string.order_remark, orderBean.getRemark());
        addBasicViewItem(1, 0, R.string.order_trail_account, orderBean.getLName());
        // A revise flag of 1 passes revised = 1, which appends the orange "已改约" marker to the
        // visit time.
        if (mData.getReviseFlag() == 1)
            addBasicViewItem(1, 1, R.string.order_visit_time,
                    TimeFormatU.millisToDate2(orderBean.getDoorTime()));
        else
            addBasicViewItem(1, 0, R.string.order_visit_time,
                    TimeFormatU.millisToDate2(orderBean.getDoorTime()));
        // The address always joins province, city and district, and appends the detail address
        // only when it is non-empty.
        if (TextUtils.isEmpty(orderBean.getDetailAddress()))
            addBasicViewItem(1, 0, R.string.order_visit_address,
                    orderBean.getProvinceName() + orderBean.getCityName()
                            + orderBean.getDistrictName());
        else
            addBasicViewItem(1, 0, R.string.order_visit_address,
                    orderBean.getProvinceName() + orderBean.getCityName()
                            + orderBean.getDistrictName() + orderBean.getDetailAddress());
    }
    
    //section:1:添加在basicInfo中、0:添加在basicCarInfo中
    //revised:basicInfo中1为已改约，追加橙色标记；basicCarInfo中1为每辆车的首行，加上边距
    @SuppressLint("ResourceAsColor")
    private void addBasicViewItem(int section, int revised, int labelId, String value) {
        // Inflated with a null parent, so the root's XML layout params are not applied. addView
        // then gives the row default params, which is why the margin case below sets params
        // itself.
        LinearLayout basicView =
                (LinearLayout) LayoutInflater.from(OrderDetailsActivity.this)
                        .inflate(R.layout.layout_base_info_item, null);
        TextView baseLeft = basicView.findViewById(R.id.tv_base_left1);
        TextView baseInfo = basicView.findViewById(R.id.tv_base_info1);
        // Every label gets a " : " suffix, so a label resource "车牌号" shows as "车牌号 : ".
        baseLeft.setText(getResources().getString(labelId) + " : ");
        if (section == 1) {
            // In the marked case, value and the marker are parsed together as HTML so that only
            // the "(已改约)" span is colored.
            if (revised == 1)
                baseInfo.setText(Html.fromHtml(value + "<font color=\"#FE6026\">" + "(已改约)"
                        + "</font>"));
            else
                baseInfo.setText(value);
            llBaseInfo.addView(basicView);
        } else {
            baseInfo.setText(value);
            // In the car section, revised 1 marks the first row of a car and adds a 20-pixel top
            // margin, because setMargins takes pixels. Any other value, including 2, adds no
            // margin.
            if (revised == 1) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 20, 0, 0);
                basicView.setLayoutParams(param);
            }
            llBaseCarInfo.addView(basicView);
        }
    }
    
    @SuppressLint("ResourceAsColor")
    private void addBasicCarView(OrderDetailBean.ObjBean.OrderBean.CarListBean carListBean) {
        // Each car field prefers the new value, falls back to the old one, and shows empty text
        // when both are empty. The brand row is passed revised 1, so every car's block starts with
        // the top margin.
        if (!TextUtils.isEmpty(carListBean.getNewCarBrand()))
            addBasicViewItem(0, 1, R.string.order_car_type, carListBean.getNewCarBrand());        //车辆品牌
        else if (!TextUtils.isEmpty(carListBean.getCarBrand()))
            addBasicViewItem(0, 1, R.string.order_car_type, carListBean.getCarBrand());
        else
            addBasicViewItem(0, 1, R.string.order_car_type, "");
        if (!TextUtils.isEmpty(carListBean.getNewCarNo()))
            addBasicViewItem(0, 0, R.string.order_car_number, carListBean.getNewCarNo());     //车牌号
        else if (!TextUtils.isEmpty(carListBean.getCarNo()))
            addBasicViewItem(0, 0, R.string.order_car_number, carListBean.getCarNo());
        else
            addBasicViewItem(0, 0, R.string.order_car_number, " ");
        if (!TextUtils.isEmpty(carListBean.getNewCarVin()))
            addBasicViewItem(0, 0, R.string.order_car_frame, carListBean.getNewCarVin());     //车架号
        else if (!TextUtils.isEmpty(carListBean.getCarVin()))
            addBasicViewItem(0, 0, R.string.order_car_frame, carListBean.getCarVin());
        else
            addBasicViewItem(0, 0, R.string.order_car_frame, "");
        // Owner name is passed through without a fallback check.
        addBasicViewItem(0, 0, R.string.order_car_owner, carListBean.getOwnerName());
        if (!TextUtils.isEmpty(carListBean.getOwnerCard()))
            addBasicViewItem(0, 0, R.string.order_owner_identify1, carListBean.getOwnerCard()
                    + "");     //车主身份证
        else
            addBasicViewItem(0, 0, R.string.order_owner_identify1, "");
        if (!TextUtils.isEmpty(carListBean.getOwnerPhone()))
            addBasicViewItem(0, 0, R.string.order_owner_phone, carListBean.getOwnerPhone());  //车主电话
        else
            addBasicViewItem(0, 0, R.string.order_owner_phone, "");
        // Wired row text is count, "个;  ", years and "年". For example, 2 devices with annual "3"
        // give "2个;  3年"; an empty annual gives "2个;  0年".
        if (TextUtils.isEmpty(carListBean.getWiredAnnual()))
            addBasicViewItem(0, 0, R.string.order_wired, carListBean.getWiredNum() + "个;  " + "0年");     //有线设备
        else
            addBasicViewItem(0, 0, R.string.order_wired, carListBean.getWiredNum() + "个;  "
                    + carListBean.getWiredAnnual() + "年");     //有线设备
        // The wireless row passes revised 2, which in the car section behaves like 0, with no
        // margin.
        if (TextUtils.isEmpty(carListBean.getWirelessAnnual()))
            addBasicViewItem(0, 2, R.string.order_wireless, carListBean.getWirelessNum() + "个;  " + "0年"); //无线设备
        else
            addBasicViewItem(0, 2, R.string.order_wireless, carListBean.getWirelessNum() + "个;  "
                    + carListBean.getWirelessAnnual() + "年"); //无线设备
        
    }
    
    @SuppressLint("ResourceAsColor")
    private void addCarViews(final int carPosition, final int deviceNumPosition) {
        // Builds one device row for terminal deviceNumPosition of car carPosition in mData. The
        // photo and location icons are shown or hidden by the matching auth flags.
        RelativeLayout numView =
                (RelativeLayout) LayoutInflater.from(OrderDetailsActivity.this)
                        .inflate(R.layout.layout_install_device_num, null);
        TextView deviceTitle = numView.findViewById(R.id.tv_device_1eft1);
        TextView deviceType = numView.findViewById(R.id.tv_device_name);
        TextView deviceTypeState = numView.findViewById(R.id.tv_device_status);     //设备状态
        TextView deviceNum = numView.findViewById(R.id.tv_device_brand);
        TextView carFrame = numView.findViewById(R.id.tv_device_frame);
        ImageView imgPhotos = numView.findViewById(R.id.iv_device_image);           //接线图 设备安装位置
        ImageView locateIcon = numView.findViewById(R.id.iv_device_locate);        //设备定位
        
        if (authBean!=null && authBean.getSetting()!=null && authBean.getSetting().isShowPicture())
            imgPhotos.setVisibility(View.VISIBLE);
        else
            imgPhotos.setVisibility(View.GONE);
        
        if (authBean!=null && authBean.getSetting()!=null && authBean.getSetting().isShowLocation())
            locateIcon.setVisibility(View.VISIBLE);
        else
            locateIcon.setVisibility(View.GONE);
        
        // The status label starts hidden. It is shown only when a status entry's imei equals this
        // terminal's TNo and carries non-empty status text. If several entries match, each
        // overwrites the text, so the last non-empty match wins.
        if (authBean!=null && authBean.getSetting()!=null && authBean.getSetting().isShowStatus()) {
            deviceTypeState.setVisibility(View.GONE);
            if (deviceStatusList != null && deviceStatusList.size() > 0) {
                if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition)
                        .getCarTerminalList().get(deviceNumPosition).getTNo())) {
                    for (int i = 0; i < deviceStatusList.size(); i++) {
                        if (deviceStatusList.get(i).getImei()
                                .equals(mData.getOrder().getCarList().get(carPosition)
                                        .getCarTerminalList().get(deviceNumPosition).getTNo())) {
                            if (!TextUtils.isEmpty(deviceStatusList.get(i).getTerminalStatus())) {
                                deviceTypeState.setText(deviceStatusList.get(i).getTerminalStatus());
                                deviceTypeState.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } else
            deviceTypeState.setVisibility(View.GONE);
        
        //查看接线图和安装位置
        imgPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured indexes are looked up in mData when the icon is tapped, not when
                // the row is built.
                startShowImage(carPosition, deviceNumPosition);
            }
        });
        //跳转到定位界面
        locateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the terminal's own cid and TNo, not the user's cid, for the location
                // request.
                getLocateData(mData.getOrder().getCarList().get(carPosition).getCarTerminalList()
                        .get(deviceNumPosition).getCid(), mData.getOrder().getCarList()
                        .get(carPosition).getCarTerminalList().get(deviceNumPosition).getTNo());
            }
        });
        
        // deviceCount is incremented before this call, so devices are numbered from 1 across all cars.
        // Two cars with 2 and 1 terminals give devices 1, 2 and 3, and tvInstallNum shows 3.
        deviceTitle.setText("设备  " + deviceCount + " :  ");
        // Terminal type 1 is labelled wired ("有线"). Any other type is labelled wireless ("无线"). An
        // empty TNo leaves the name blank.
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getCarTerminalList()
                .get(deviceNumPosition).getTNo())) {
            if (mData.getOrder().getCarList().get(carPosition).getCarTerminalList()
                    .get(deviceNumPosition).getTerminalType() == 1)
                deviceType.setText(mData.getOrder().getCarList().get(carPosition)
                        .getCarTerminalList().get(deviceNumPosition).getTNo() + " (有线)");
            else
                deviceType.setText(mData.getOrder().getCarList().get(carPosition)
                        .getCarTerminalList().get(deviceNumPosition).getTNo() + " (无线)");
        } else
            deviceType.setText("");
        
        // Car number and VIN use the same new-then-old fallback as addBasicCarView.
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getNewCarNo()))
            deviceNum.setText(mData.getOrder().getCarList().get(carPosition).getNewCarNo());
        else if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getCarNo()))
            deviceNum.setText(mData.getOrder().getCarList().get(carPosition).getCarNo());
        else
            deviceNum.setText("");
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getNewCarVin()))
            carFrame.setText(mData.getOrder().getCarList().get(carPosition).getNewCarVin());
        else if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getCarVin()))
            carFrame.setText(mData.getOrder().getCarList().get(carPosition).getCarVin());
        else
            carFrame.setText("");
        // Rows are appended in call order, so devices appear car by car and, within a car, in
        // terminal-list order.
        llInstallDetail.addView(numView);
    }
    
    private void getLocateData(int cid, String tNo) {
        // The loading dialog is closed by code 2 on success or 0x8888 on failure.
        showLoadingDialog();
        // Saved before the request because startShowLocate reads it when code 2 arrives. A second
        // tap before the reply overwrites it.
        locateCid = cid;
        mNetManager.getDeviceLocation(mToken, cid, tNo);
    }
    
    @Override
    public void onRefresh() {
        // Reuses the same order request. Code 1 then clears the row containers before rebuilding,
        // so rows are not duplicated.
        getOrderDetails();
    }
    
    //显示订单处理流程
    private void showOrderProgress() {
        // A node value n selects entry n - 1, so node 1 shows "派工" and node 9 "完成订单". Node values
        // must stay within 1 to 9 to index this array.
        String[] orderProgress = { "派工", "改约", "已接单", "取消订单", "修改订单", "工程师已到达", "开始安装", "订单退回", "完成订单" };
        //节点数分为1、2、3和4个及以上几种情况
        if (mData.getOrderNodeList().size() < 4) {
            if (mData.getOrderNodeList().size() == 3) {
                tvProgressTxt1.setText(orderProgress[mData.getOrderNodeList().get(2).getNode() - 1]);
                tvProgressTxt2.setText(orderProgress[mData.getOrderNodeList().get(1).getNode() - 1]);
                tvProgressTxt3.setText(orderProgress[mData.getOrderNodeList().get(0).getNode() - 1]);
                tvProgressTxt4.setText("暂无");
                tvProgressTxt4.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTim1.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(2).getCreateTime()));
                tvProgressTim2.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(1).getCreateTime()));
                tvProgressTim3.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(0).getCreateTime()));
                
                // With three nodes, bars 1 and 2 turn blue and icons 2 and 3 get check marks,
                // which leaves the fourth slot looking pending.
                tvProgress1.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
                ivProgress2.setImageResource(R.drawable.ic_progress_check);
                tvProgress2.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
                ivProgress3.setImageResource(R.drawable.ic_progress_check);
            } else if (mData.getOrderNodeList().size() == 2) {
                // With two nodes only the first bar and the second icon are marked, and slots 3
                // and 4 show gray "暂无".
                tvProgress1.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
                ivProgress2.setImageResource(R.drawable.ic_progress_check);
                tvProgressTxt1.setText(orderProgress[mData.getOrderNodeList().get(1).getNode() - 1]);
                tvProgressTxt2.setText(orderProgress[mData.getOrderNodeList().get(0).getNode() - 1]);
                tvProgressTxt3.setText("暂无");
                tvProgressTxt3.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTxt4.setText("暂无");
                tvProgressTxt4.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTim1.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(1).getCreateTime()));
                tvProgressTim2.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(0).getCreateTime()));
                
            } else {
                // Reached only with exactly one node, since code 1 calls this method only for a
                // non-empty list.
                tvProgressTxt1.setText(orderProgress[mData.getOrderNodeList().get(0).getNode() - 1]);
                tvProgressTxt2.setText("暂无");
                tvProgressTxt2.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTxt3.setText("暂无");
                tvProgressTxt3.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTxt4.setText("暂无");
                tvProgressTxt4.setTextColor(getResources().getColor(R.color.colorGray));
                tvProgressTim1.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(0).getCreateTime()));
            }
        } else {
            // Four or more nodes fill all slots: three blue bars and check marks on icons 2 to 4.
            tvProgress1.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
            tvProgress2.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
            tvProgress3.setBackgroundColor(getResources().getColor(R.color.colorProgressBlue));
            ivProgress2.setImageResource(R.drawable.ic_progress_check);
            ivProgress3.setImageResource(R.drawable.ic_progress_check);
            ivProgress4.setImageResource(R.drawable.ic_progress_check);
            tvProgressTxt1.setText(orderProgress[mData.getOrderNodeList().get(3).getNode() - 1]);
            tvProgressTxt2.setText(orderProgress[mData.getOrderNodeList().get(2).getNode() - 1]);
            tvProgressTxt3.setText(orderProgress[mData.getOrderNodeList().get(1).getNode() - 1]);
            tvProgressTxt4.setText(orderProgress[mData.getOrderNodeList().get(0).getNode() - 1]);
            tvProgressTim1.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(3).getCreateTime()));
            tvProgressTim2.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(2).getCreateTime()));
            tvProgressTim3.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(1).getCreateTime()));
            tvProgressTim4.setText(TimeFormatU.millisToDate2(mData.getOrderNodeList().get(0).getCreateTime()));
        }
    }
    
    //开始定位：2.高德，其他使用ShowLocateActivity
    private void startShowLocate(DeviceLocationBean.ObjBean locate) {
        // Map type 2 opens ShowLocateGaodeActivity. Type 1 and any other value open
        // ShowLocateActivity.
        int mapType = mSharedManager.getMapType();
        Intent intent;
        switch (mapType) {
            case 1:
                intent = new Intent(this, ShowLocateActivity.class);
                break;
            case 2:
                intent = new Intent(this, ShowLocateGaodeActivity.class);
                break;
            default:
                intent = new Intent(this, ShowLocateActivity.class);
                break;
        }

        // Device position, speed, timing and power fields come from the location payload's
        // redisObj. The address text comes from the order, not from the device.
        DeviceLocationBean.ObjBean.RedisObjBean redisObj = locate.getRedisObj();
        String address = mData.getOrder().getProvinceName() + mData.getOrder().getCityName()
                + mData.getOrder().getDistrictName() + mData.getOrder().getDetailAddress();
        
        // locateCid is the terminal cid saved in getLocateData, not a field of the location
        // response.
        IntentLocateBean locateBean = new IntentLocateBean(locateCid, locate.getName(), locate.getImei(), locate.getModel(),
                redisObj.getLocate_type(), redisObj.getScene(),redisObj.getLocate_time(),
                redisObj.getCurrent_time(), address, redisObj.getPark_time(),
                redisObj.getSpeed(), locate.getInfoWindowStatus(),
                redisObj.getLatitude(), redisObj.getLongitude(), redisObj.getLatitudeF(),
                redisObj.getLongitudeF(), redisObj.getDianliang(), redisObj.getStation_code());
        intent.putExtra("data_bean", locateBean);
        startActivity(intent);
    }
    
    //查看安装位置照片
    private void startShowImage(int carPosition, int num) {
        // Car number and VIN photos, terminal type and the terminal's wiring and install-location
        // photos are always put in the Intent. The nine extra photos are added only when
        // non-empty, so the photo screen finds no key for the empty ones.
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("intent_img_car_no", mData.getOrder().getCarList().get(carPosition).getOssCarNoPic());
        intent.putExtra("intent_img_car_vin", mData.getOrder().getCarList().get(carPosition).getOssCarVinPic());
        intent.putExtra("intent_img_wire_type", mData.getOrder().getCarList().get(carPosition).getCarTerminalList().get(num).getTerminalType());
        intent.putExtra("intent_img_device_line", mData.getOrder().getCarList().get(carPosition).getCarTerminalList().get(num).getOssNewWiringDiagramPic());
        intent.putExtra("intent_img_device_location", mData.getOrder().getCarList().get(carPosition).getCarTerminalList().get(num).getOssNewInstallLocationPic());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic1()))
            intent.putExtra("intent_img_other1", mData.getOrder().getCarList().get(carPosition).getOssPic1());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic2()))
            intent.putExtra("intent_img_other2", mData.getOrder().getCarList().get(carPosition).getOssPic2());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic3()))
            intent.putExtra("intent_img_other3", mData.getOrder().getCarList().get(carPosition).getOssPic3());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic4()))
            intent.putExtra("intent_img_other4", mData.getOrder().getCarList().get(carPosition).getOssPic4());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic5()))
            intent.putExtra("intent_img_other5", mData.getOrder().getCarList().get(carPosition).getOssPic5());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic6()))
            intent.putExtra("intent_img_other6", mData.getOrder().getCarList().get(carPosition).getOssPic6());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic7()))
            intent.putExtra("intent_img_other7", mData.getOrder().getCarList().get(carPosition).getOssPic7());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic8()))
            intent.putExtra("intent_img_other8", mData.getOrder().getCarList().get(carPosition).getOssPic8());
        if (!TextUtils.isEmpty(mData.getOrder().getCarList().get(carPosition).getOssPic9()))
            intent.putExtra("intent_img_other9", mData.getOrder().getCarList().get(carPosition).getOssPic9());
        
        startActivity(intent);
    }
    
    /**
     * Message codes: 0x8888 stops refreshing, closes the loading dialog and toasts mStringMessage.
     * 1 draws the order details. 2 opens the location screen. 3 collects terminal numbers for a
     * status request. 30583 and 39321 only stop refreshing and close the dialog.
     */
    private class MyHandler extends Handler {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            // Each case runs on the handler's looper, so view updates here are safe from the
            // network callbacks' threads.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x8888: {
                    swipeRefreshLayout.setRefreshing(false);
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    break;
                }
                case 1: {  //显示订单详情
                    swipeRefreshLayout.setRefreshing(false);
                    disMissLoadingDialog();
                    //显示订单流程
                    if (mData.getOrderNodeList() != null && mData.getOrderNodeList().size() != 0) {
                        llProgressTitle.setVisibility(View.VISIBLE);
                        llProgress.setVisibility(View.VISIBLE);
                        llProgressTxt.setVisibility(View.VISIBLE);
                        llProgressTim.setVisibility(View.VISIBLE);
                        showOrderProgress();
                    } else {
                        llProgressTitle.setVisibility(View.GONE);
                        llProgress.setVisibility(View.GONE);
                        llProgressTxt.setVisibility(View.GONE);
                        llProgressTim.setVisibility(View.GONE);
                    }
                    //拨打电话的控件显示
                    if (!TextUtils.isEmpty(mData.getContactPhone())) {
                        ivPhone.setVisibility(View.VISIBLE);
                    } else
                        ivPhone.setVisibility(View.GONE);
                    
                    // With no order object the rows from the previous draw are left as they were.
                    // Only the progress area and phone icon are updated.
                    if (mData.getOrder() != null) {
                        // Containers are emptied first so that a refresh or a second code 1
                        // rebuilds instead of appending duplicate rows.
                        llBaseCarInfo.removeAllViews();
                        llBaseInfo.removeAllViews();
                        llInstallDetail.removeAllViews();
                        tvBrand.setText(mData.getOrder().getCName());
                        addBasicView(mData.getOrder());   //添加基础信息
                        // deviceCount is a field, so it is reset here or it would keep counting from the
                        // previous render.
                        deviceCount = 0;          //设备总量
                        tvBaseCarNum.setText(mData.getOrder().getCarList().size() + "");
                        for (int i = 0; i < mData.getOrder().getCarList().size(); i++) {
                            addBasicCarView(mData.getOrder().getCarList().get(i));
                            // A car with a null terminal list still gets its car rows but adds no
                            // device rows and nothing to deviceCount.
                            if (mData.getOrder().getCarList().get(i).getCarTerminalList()!=null) {
                                for (int j = 0; j < mData.getOrder().getCarList().get(i).getCarTerminalList().size(); j++) {
                                    deviceCount++;
                                    addCarViews(i, j);
                                }
                            }
                        }
                        // The installed-devices title is hidden when no car has terminals, for
                        // example one car with an empty or null list.
                        if (deviceCount == 0)
                            llAreadyInstallTitle.setVisibility(View.GONE);
                        else
                            llAreadyInstallTitle.setVisibility(View.VISIBLE);
                        tvInstallNum.setText(deviceCount + "");
                    }
                    break;
                }
                case 2: {         //获取设备定位
                    // Code 2 closes only the loading dialog opened by getLocateData and leaves the
                    // refresh spinner as it is.
                    disMissLoadingDialog();
                    startShowLocate(locateData);
                    break;
                }
                case 3: {         //汇总设备号，获取设备状态
                    // Terminal numbers are joined with commas and the trailing comma is cut off,
                    // so "A,B," becomes "A,B". With no cars or no terminals the string is empty
                    // and the details are drawn directly. This case does not stop the spinner; the
                    // later code 1 or 0x8888 does.
                    StringBuilder tNos = new StringBuilder();
                    // A car with a null terminal list contributes nothing. Terminals are joined in
                    // car order, then terminal order.
                    for (int i = 0; i < mData.getOrder().getCarList().size(); i++) {
                        if (mData.getOrder().getCarList().get(i).getCarTerminalList()!=null) {
                            for (int j = 0; j < mData.getOrder().getCarList().get(i).getCarTerminalList().size(); j++) {
                                tNos.append(mData.getOrder().getCarList().get(i).getCarTerminalList().get(j).getTNo()).append(",");
                            }
                        }
                    }
                    String tNoStr = tNos.toString();
                    if (!TextUtils.isEmpty(tNoStr))
                        getDeviceStatus(tNoStr.substring(0, tNos.lastIndexOf(",")));
                    else
                        myHandler.sendEmptyMessage(1);
                    break;
                }
                case 30583: case 39321:{          //停止刷新
                    swipeRefreshLayout.setRefreshing(false);
                    disMissLoadingDialog();
                    break;
                }
            }
        }
    }
    
}
