/*
 * Builds and submits a new installation work order: the screen collects contacts, a visit time, a
 * trial account and an address, plus one to ten inflated car blocks kept as children of llAddCars.
 * Network replies and the location lookup come back through listeners that store text in
 * mStringMessage and post message codes to NewOrderHandler, which acts on them on the main thread.
 * The visit time is checked against mDateShow, a reference time read from the server's Date header
 * when the network is up, or from the device clock otherwise. Submitting validates every field at
 * once and marks each failure with its warning view. Only when nothing fails does it ask for
 * confirmation, then serialize the order with Gson and send it. init must run before initDatas,
 * which attaches listeners to the views and managers that init creates.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.yundian.bottomdialog.BottomDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AlarmBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CustomerSettingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.OrderCarListBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ProvinceAndCityBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.UploadOrderBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.GeoCoderU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.IDCardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.MyLocation;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.NetUtil;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.TipDialog;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.WheelListDialog;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.ChooseAddressWheel;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.OnAddressChangeListener;

/**
 * One onClick switch on the view id serves the header rows and the two buttons. Each car block's
 * own rows get anonymous listeners in addCarViews instead.
 */
public class NewInstallOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies the token, customer id and operator details read in init and initDatas.
     */
    private SharedManager mSharedManager;
    private NetManager mNetManager;
    /**
     * Created on the main thread in init without an explicit Looper, so the network and location
     * callbacks use it to get back to the UI thread.
     */
    private NewOrderHandler myHandler;
    private String mToken;
    /**
     * Customer id sent with every province and submit request, and also stored on the order bean.
     */
    private int mCid;
    private LinearLayout llPresentContact, llDispatchContact, llVistiTime, llTrailAccount, llVisitAddress, llAddCars;
    private TextView tvPreseentContact, tvDispatchContact, tvVisitTime,
            tvTrailAccount, tvVisitAddress, tvCarsNum;
    /**
     * Each warning view is shown when its field fails a check and hidden again as soon as the
     * field is edited or passes.
     */
    private TextView tvPreseentContactWarn, tvDispatchContactWarn, tvVisitTimeWarn, tvTrailAccountWarn,
            tvVisitAddressWarn, tvDetailAddressWarn, tvOrderLabelWarn, tvOrderRemarkWarn;
    private EditText etDetailAddress, etOrderLabel, etOrderRemark;
    private Button btnAddCars, btnSubmit;
    /**
     * Request codes for the three picker screens. onActivityResult tells the returned extras apart
     * by these codes.
     */
    private final int REQUEST_SELECT_PRESENT = 10, REQUEST_SELECT_DISPATCH = 11, REQUEST_SELECT_TAILE = 12;
    private TimePicker mTimePicker;
    private DatePicker mDatePicker;
    /**
     * Lower bound of the date picker, copied from mDateShow each time the picker opens. On newer
     * platforms, an earlier date is rolled back to these values.
     */
    private int baseYear, baseMonth, baseDay, baseHour, baseMinute;
    private BottomDialog mBottomDialog;
    private Calendar calendar;
    private String strPresentName, strPresentPhone;
    private String strDispatchName, strDispatchPhone;
    /**
     * Stays 0 until a time is confirmed in the picker. The visit time text stays empty until then
     * too, so submit reports the field as empty rather than failing the range test on 0.
     */
    private long mDoorTime;
    /**
     * Trial account id and name returned by SelectAccountActivity1. Both must be non-blank to
     * submit.
     */
    private String lCid, lName;
    private String strProvinceName, strCityName, strDistrictName;
    /**
     * Ids are set only by the address wheel, so they stay 0 if the names came from the geocoder
     * alone.
     */
    private int mProvinceId = 0, mCityId = 0, mDistrictId = 0;
    /**
     * Set by a callback just before it posts a message code, then read by the handler when it
     * shows a toast.
     */
    private String mStringMessage;
    /**
     * Comma-separated lists of selectable years. An empty or absent list hides that device kind's
     * rows in every car block and sends its count as 0.
     */
    private String wiredAnnual, wirelessAnnual;  //有线，无线年期
    private boolean isGetProvince;
    /**
     * The "now" against which the visit time is judged, both in the picker and on submit. Replaced
     * by the server time before each picker opening while a network is connected.
     */
    private long mDateShow;
    /**
     * Null until the province request succeeds. The address row uses it to fill the wheel and
     * re-requests it while it is null.
     */
    private ProvinceAndCityBean.ObjBean provinceAndCityList;
    /**
     * Drives the "安装车辆 n" label of a new block and the car total shown in tvCarsNum. Delete
     * decrements it.
     */
    private int carCount = 0;
    /**
     * Created once in initDatas with the operator. Submit attaches the order bean and, on
     * confirmation, the car list to this same object before it is serialized.
     */
    private UploadOrderBean.SubmitBean submitBean;
    private GeoCoderU mGeoCoderU;
    private CustomerSettingBean.ObjBean customerSetting;
    /**
     * When it contains "2", the frame number only has to be non-blank instead of passing
     * RegularU.isFrameNo.
     */
    private String carType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_install_order);
        // Initializes the map SDK before init() creates GeoCoderU, which uses it for reverse
        // geocoding.
        SDKInitializer.initialize(getApplicationContext());
        init();
        // Must follow init(), because it registers click listeners on views and attaches listeners
        // to the managers that init() creates.
        initDatas();

        // Queues message 6, so the location lookup starts from the handler once the current
        // main-thread work is done.
        applyPermiss();
    }

    /**
     * Reads the session values and the intent extras, binds the header views and their text
     * checks, and adds the first car block. This guarantees at least one block from the start.
     */
    private void init() {
        setTitleText("新建工单");
        // Device time as a first reference. It stays in use when there is no network or the server
        // time cannot be fetched.
        mDateShow = System.currentTimeMillis();
        mSharedManager = new SharedManager(NewInstallOrderActivity.this);
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mNetManager = new NetManager(NewInstallOrderActivity.this);
        myHandler = new NewOrderHandler();
        mGeoCoderU = new GeoCoderU(NewInstallOrderActivity.this);
        calendar = Calendar.getInstance();

        // getStringExtra returns null when the caller passed nothing. Every later use goes through
        // TextUtils.isEmpty, which treats null and "" alike.
        wiredAnnual = getIntent().getStringExtra("wiredAnnual");
        wirelessAnnual = getIntent().getStringExtra("wirelessAnnual");
        carType = getIntent().getStringExtra("carType");

        tvPreseentContact = findViewById(R.id.tv_present_contact);
        tvDispatchContact = findViewById(R.id.tv_dispatch_contact);
        tvVisitTime = findViewById(R.id.tv_visit_time);
        tvTrailAccount = findViewById(R.id.tv_trail_account);
        tvVisitAddress = findViewById(R.id.tv_visit_address);
        tvCarsNum = findViewById(R.id.tv_cars_num);

        tvPreseentContactWarn = findViewById(R.id.tv_present_contact_warn);
        tvDispatchContactWarn = findViewById(R.id.tv_dispatch_contact_warn);
        tvVisitTimeWarn = findViewById(R.id.tv_visit_time_warn);
        tvTrailAccountWarn = findViewById(R.id.tv_trail_account_warn);
        tvVisitAddressWarn = findViewById(R.id.tv_visit_address_warn);
        tvDetailAddressWarn = findViewById(R.id.tv_detail_address_warn);
        tvOrderLabelWarn = findViewById(R.id.tv_order_label_warn);
        tvOrderRemarkWarn = findViewById(R.id.tv_order_remark_warn);

        etDetailAddress = findViewById(R.id.et_detail_address);
        etOrderLabel = findViewById(R.id.et_order_label);
        etOrderRemark = findViewById(R.id.et_order_remark);

        llPresentContact = findViewById(R.id.ll_basic_present_contact);
        llDispatchContact = findViewById(R.id.ll_basic_dispatch_contact);
        llVistiTime = findViewById(R.id.ll_basic_visit_time);
        llTrailAccount = findViewById(R.id.ll_basic_trail_account);
        llVisitAddress = findViewById(R.id.ll_basic_visit_address);
        llAddCars = findViewById(R.id.ll_add_cars);

        btnAddCars = findViewById(R.id.btn_add_cars);
        btnSubmit = findViewById(R.id.btn_submit);

        // Here the maxLength argument is a maximum trimmed length. The detail address also gets focus
        // type 50, which adds a required-field check.
        addTextChangeListen(etDetailAddress, tvDetailAddressWarn, 50, R.string.tip_txt_wrong_50);
        addTextChangeListen(etOrderLabel, tvOrderLabelWarn, 50, R.string.tip_txt_wrong_50);
        addTextChangeListen(etOrderRemark, tvOrderRemarkWarn, 200, R.string.tip_txt_wrong_200);
        OnFocusChange(etDetailAddress, tvDetailAddressWarn, 50);

        // One dialog instance is reused for every opening. Its isAdded state is what stops a
        // second picker from stacking on top.
        mBottomDialog = new BottomDialog();

        // Creates car block 1 and sets the counter to 1.
        addCarViews();
    }

    /**
     * Registers the province, geocoder and submit callbacks first, then wires the clicks. It then
     * starts the province request and prepares submitBean with the logged-in operator.
     */
    private void initDatas() {
        mNetManager.setOnGetProvinceAndCitiesListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    // A null or malformed reply makes this line or the isSuccess call throw. The
                    // catch below turns that into the generic error toast.
                    ProvinceAndCityBean provinceAndCityBean = gson.fromJson(result, ProvinceAndCityBean.class);
                    // A server-side failure shows the server's own message through code 0x8888.
                    if (!provinceAndCityBean.isSuccess()) {
                        mStringMessage = provinceAndCityBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // A successful reply with no obj leaves provinceAndCityList null, so the next
                    // address tap requests it again.
                    if (provinceAndCityBean.getObj() != null) {
                        provinceAndCityList = provinceAndCityBean.getObj();
                    }
                    // Code 5 only sets isGetProvince on the main thread.
                    myHandler.sendEmptyMessage(5);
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

        // Fills in only the names from the current location. The address wheel starts at these
        // names until the user picks, and the visit address text is not set here.
        mGeoCoderU.setOnGetGeoGodeListener1(new GeoCoderU.OnGetGeoCodeListener1() {
            @Override
            public void onGetAddress(String province, String city, String district) {
                strProvinceName = province;
                strCityName = city;
                strDistrictName = district;
            }
        });

        // The server message is stored before branching, so code 1 (success, finishes the screen)
        // and code 2 (failure) both toast it.
        mNetManager.setOnSubmitOrderDataListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    AlarmBean alarmBean = gson.fromJson(result, AlarmBean.class);
                    mStringMessage = alarmBean.getMsg();
                    if (!alarmBean.isSuccess()) {
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    // Reached only when the server flags success. The handler then finishes the
                    // activity.
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据返回错误！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });


        llPresentContact.setOnClickListener(NewInstallOrderActivity.this);
        llDispatchContact.setOnClickListener(NewInstallOrderActivity.this);
        llVistiTime.setOnClickListener(NewInstallOrderActivity.this);
        llTrailAccount.setOnClickListener(NewInstallOrderActivity.this);
        llVisitAddress.setOnClickListener(NewInstallOrderActivity.this);
        btnAddCars.setOnClickListener(NewInstallOrderActivity.this);
        btnSubmit.setOnClickListener(NewInstallOrderActivity.this);

        isGetProvince = false;
        getProvinceAndCitys();

        // The operator part comes from the stored session and is attached once. Repeated submits
        // reuse this object and replace only its order and car parts.
        submitBean = new UploadOrderBean.SubmitBean();
        UploadOrderBean.SubmitBean.OperatorBean operatorBean = new UploadOrderBean.SubmitBean.OperatorBean();
        operatorBean.setId(mSharedManager.getOid());
        operatorBean.setCustomerId(mSharedManager.getCid());
        operatorBean.setLoginName(mSharedManager.getAccount());
        submitBean.setOperator(operatorBean);
    }

    /**
     * The result is delivered asynchronously to the listener registered in initDatas, not returned
     * here.
     */
    private void getProvinceAndCitys() {
        mNetManager.getProvinceAndCities(mToken, mCid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_basic_present_contact:
                Intent intent1 = new Intent(this, SelectContactsActivity.class);
                // titleType 0 and 1 open the same contact picker for the on-site and the dispatch
                // contact. The results are told apart by request code.
                intent1.putExtra("titleType", 0);
                startActivityForResult(intent1, REQUEST_SELECT_PRESENT);
                break;
            case R.id.ll_basic_dispatch_contact:
                Intent intent2 = new Intent(this, SelectContactsActivity.class);
                intent2.putExtra("titleType", 1);
                startActivityForResult(intent2, REQUEST_SELECT_DISPATCH);
                break;
            case R.id.ll_basic_visit_time:
                // With a network, this first fetches the server time on a background thread. The
                // picker then opens from handler code 4.
                getCurrentTime();
                break;
            case R.id.ll_basic_trail_account:
                //跳转试用帐号
                Intent intent = new Intent(this, SelectAccountActivity1.class);
                intent.putExtra("titleType", 2);
                startActivityForResult(intent, REQUEST_SELECT_TAILE);

                break;
            case R.id.ll_basic_visit_address:
                // Until the province list has loaded, a tap only re-requests it, and the user has
                // to tap again once it arrives.
                if (provinceAndCityList != null) {
                    final ChooseAddressWheel chooseAddressWheel = new ChooseAddressWheel(this);
                    // The current names and ids are passed in, so the wheel opens at the previous
                    // choice, or at the geocoded location before any choice.
                    chooseAddressWheel.setProvince(provinceAndCityList.getProvincesArray(),
                            provinceAndCityList.getCitysArray(),
                            strProvinceName, mProvinceId, strCityName, mCityId, strDistrictName, mDistrictId);
                    chooseAddressWheel.setOnAddressChangeListener(new OnAddressChangeListener() {
                        @Override
                        public void onAddressChange(String province, int provinceId, String city, int cityId, String district, int districtId) {
                            mProvinceId = provinceId;
                            strProvinceName = province;
                            mCityId = cityId;
                            strCityName = city;
                            mDistrictId = districtId;
                            strDistrictName = district;
                            tvVisitAddressWarn.setVisibility(View.GONE);
                            // A province without cities, or a city without districts, gives null
                            // for the missing parts, which are left out of the text.
                            tvVisitAddress.setText(province + (city == null ? "" : city) + (district == null ? "" : district));
                        }
                    });
                    chooseAddressWheel.show(v);
                } else {
                    getProvinceAndCitys();
                }
                break;
            case R.id.btn_add_cars:
                // The cap counts the child views actually present. With 10 blocks the toast is
                // shown and nothing is added.
                if (llAddCars.getChildCount() >= 10) {
                    showToast("仅支持10台车辆录入");
                } else {
                    addCarViews();
                }
                break;
            case R.id.btn_submit:
                // Runs the full validation, which ends in either the confirmation dialog or an
                // error toast.
                getOrderBaseInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates one car block, wires its checks and pickers, numbers it, and appends it to
     * llAddCars. Every block has the same child ids, so lookups here are scoped to rlCarViews.
     * Submit later finds the fields by walking the children of llAddCars.
     */
    private void addCarViews() {
        final RelativeLayout rlCarViews = (RelativeLayout) LayoutInflater.from(NewInstallOrderActivity.this).inflate(R.layout.layout_new_install_car, null);

        final TextView tvAddCarNumber = rlCarViews.findViewById(R.id.tv_add_car_number);
        final TextView tvWiredNum = rlCarViews.findViewById(R.id.tv_wired_num);
        final TextView tvWiredYears = rlCarViews.findViewById(R.id.tv_wired_years);
        final TextView tvWirelessNum = rlCarViews.findViewById(R.id.tv_wireless_num);
        final TextView tvWirelessYears = rlCarViews.findViewById(R.id.tv_wireless_years);
        final TextView tvWiredNumRight = rlCarViews.findViewById(R.id.tv_wired_num_right);
        final TextView tvWiredYearsRight = rlCarViews.findViewById(R.id.tv_wired_year_right);
        final TextView tvWirelessNumRight = rlCarViews.findViewById(R.id.tv_wireless_num_right);
        final TextView tvWirelessYearsRight = rlCarViews.findViewById(R.id.tv_wireless_years_right);

        final EditText etCarOwner = rlCarViews.findViewById(R.id.et_car_owner);
        final EditText etOwnerIdentify = rlCarViews.findViewById(R.id.et_owner_identify);
        final EditText etOwnerPhone = rlCarViews.findViewById(R.id.et_owner_phone);
        final EditText etCarNumber = rlCarViews.findViewById(R.id.et_car_number);
        final EditText etCarFrame = rlCarViews.findViewById(R.id.et_car_frame);
        final EditText etCarType = rlCarViews.findViewById(R.id.et_car_type);

        final TextView tvCarOwnerWarn = rlCarViews.findViewById(R.id.tv_car_owner_warn);
        final TextView tvOwnerIdentifyWarn = rlCarViews.findViewById(R.id.tv_owner_identify_warn);
        final TextView tvOwnerPhoneWarn = rlCarViews.findViewById(R.id.tv_owner_phone_warn);
        final TextView tvCarNumberWarn = rlCarViews.findViewById(R.id.tv_car_number_warn);
        final TextView tvCarFrameWarn = rlCarViews.findViewById(R.id.tv_car_frame_warn);
        final TextView tvCarTypeWarn = rlCarViews.findViewById(R.id.tv_car_type_warn);
        final TextView tvWireNumWarn = rlCarViews.findViewById(R.id.tv_wire_num_warn);

        final LinearLayout llWiredNum = rlCarViews.findViewById(R.id.ll_wired_num);
        final LinearLayout llWiredYears = rlCarViews.findViewById(R.id.ll_wired_years);
        final LinearLayout llWirelessNum = rlCarViews.findViewById(R.id.ll_wireless_num);
        final LinearLayout llWirelessYears = rlCarViews.findViewById(R.id.ll_wireless_years);

        final Button btnDeleteCar = rlCarViews.findViewById(R.id.btn_delete_car);

        // Only the owner name gets a live length check. Passing 0 for the other fields turns the
        // length test off, so editing them just hides their warning.
        addTextChangeListen(etCarOwner, tvCarOwnerWarn, 50, R.string.tip_txt_wrong_50);
        addTextChangeListen(etOwnerPhone, tvOwnerPhoneWarn, 0, 0);
        addTextChangeListen(etOwnerIdentify, tvOwnerIdentifyWarn, 0, 0);
        addTextChangeListen(etCarNumber, tvCarNumberWarn, 0, 0);
        addTextChangeListen(etCarFrame, tvCarFrameWarn, 0, 0);

        // Format checks run when a field loses focus. The numbers select the rule inside
        // OnFocusChange: 1 ID card, 2 plate, 3 frame, 4 phone, 5 car type.
        OnFocusChange(etOwnerIdentify, tvOwnerIdentifyWarn, 1);
        OnFocusChange(etCarNumber, tvCarNumberWarn, 2);
        OnFocusChange(etCarFrame, tvCarFrameWarn, 3);
        OnFocusChange(etOwnerPhone, tvOwnerPhoneWarn, 4);
        OnFocusChange(etCarType, tvCarTypeWarn, 5);

        // The count and years rows of a device kind appear only when the intent offered year
        // values for that kind.
        if (!TextUtils.isEmpty(wiredAnnual)) {
            llWiredNum.setVisibility(View.VISIBLE);
            llWiredYears.setVisibility(View.VISIBLE);
        } else {
            llWiredNum.setVisibility(View.GONE);
            llWiredYears.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wirelessAnnual)) {
            llWirelessNum.setVisibility(View.VISIBLE);
            llWirelessYears.setVisibility(View.VISIBLE);
        } else {
            llWirelessNum.setVisibility(View.GONE);
            llWirelessYears.setVisibility(View.GONE);
        }
        // A new block is numbered from carCount. After a delete the counter and the remaining
        // blocks are renumbered, so they stay in step.
        carCount += 1;
        tvAddCarNumber.setText("安装车辆 " + carCount);
        tvCarsNum.setText(carCount + "");


        btnDeleteCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining block cannot be deleted, so llAddCars keeps at least one
                // child.
                if (llAddCars.getChildCount() > 1) {
                    final TipDialog tipDialog = new TipDialog(v.getContext(), R.style.style_dialog);
                    tipDialog.setTipDiaologclickListener(getResources().getString(R.string.tip_delete_car),
                            getResources().getString(R.string.ensure), getResources().getString(R.string.cancel),
                            new TipDialog.onYesOnclickListener() {
                                @Override
                                public void onYesOnclick() {
                                    tipDialog.dismiss();
                                    // The child count is checked again at confirmation time, not
                                    // only when the dialog opened.
                                    if (llAddCars.getChildCount() > 1) {
                                        showToast("车辆删除成功！");
                                        llAddCars.removeView(rlCarViews);
                                        carCount -= 1;
                                        tvCarsNum.setText(carCount + "");
                                        // Renumbers the remaining blocks 1 to n by position. For
                                        // example, deleting block 2 of 3 makes the old block 3
                                        // show "安装车辆 2".
                                        for (int i = 0; i < llAddCars.getChildCount(); i++) {
                                            final View childView = llAddCars.getChildAt(i);
                                            TextView tvCarNumber = childView.findViewById(R.id.tv_add_car_number);
                                            tvCarNumber.setText("安装车辆 " + (i + 1));
                                        }
                                    }
                                }
                            }, new TipDialog.onCancelOnclickListener() {
                                @Override
                                public void onCancelOnclick() {
                                    tipDialog.dismiss();
                                }
                            });
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.show();
                } else {
                    showToast("仅剩下一台车辆不能被删除");
                }
            }
        });

        llWiredNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wired and wireless count pickers share one warning view, tvWireNumWarn.
                // Picking either count hides it.
                showSelectNumDialog(1, "请选择有线设备数量", tvWiredNum, tvWiredNumRight, tvWireNumWarn);
            }
        });

        llWirelessNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectNumDialog(1, "请选择无线设备数量", tvWirelessNum, tvWirelessNumRight, tvWireNumWarn);
            }
        });

        llWiredYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year picks have no warning of their own. An unpicked year falls back to the
                // first listed value on submit.
                showSelectNumDialog(2, "请选择有线设备年期", tvWiredYears, tvWiredYearsRight, null);
            }
        });

        llWirelessYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectNumDialog(3, "请选择无线设备年期", tvWirelessYears, tvWirelessYearsRight, null);
            }
        });

        // Appended after all listeners are set, so the block joins llAddCars fully wired.
        llAddCars.addView(rlCarViews);
    }

    /**
     * Type 1 offers counts 0 to 10. Type 2 or 3 offers the comma-separated wired or wireless year
     * values. unitView is a unit label made visible after a pick, and warnView is touched only
     * for type 1.
     */
    private void showSelectNumDialog(int type, String title, final TextView valueView, final TextView unitView, final TextView warnView) {
        if (type == 1) {
            final List<String> numDatas = new ArrayList<>();
            // Builds "0" to "10", 11 entries, so the picked position equals the count.
            for (int i = 0; i < 11; i++) {
                numDatas.add(i + "");
            }
            WheelListDialog wheelListDialog = new WheelListDialog(NewInstallOrderActivity.this, numDatas, title, type, "", new WheelListDialog.MyWheelClickListener() {
                @Override
                public void clickListener(View view, int position) {
                    // The position indexes the same list the wheel shows, so the text is the
                    // chosen count.
                    valueView.setText(numDatas.get(position));
                    unitView.setVisibility(View.VISIBLE);
                    warnView.setVisibility(View.GONE);
                }
            });
            wheelListDialog.show();
        } else if (type == 2 || type == 3) {
            // The year rows are visible only when the matching list is non-empty, so the list has
            // at least one entry here. For example, "1,2,3" offers three choices.
            final List<String> numDatas = type == 2 ? Arrays.asList(wiredAnnual.split(",")) : Arrays.asList(wirelessAnnual.split(","));
            WheelListDialog wheelListDialog = new WheelListDialog(NewInstallOrderActivity.this, numDatas, title, type, "", new WheelListDialog.MyWheelClickListener() {
                @Override
                public void clickListener(View view, int position) {
                    valueView.setText(numDatas.get(position));
                    unitView.setVisibility(View.VISIBLE);
                }
            });
            wheelListDialog.show();
        }
    }

    /**
     * Checks every base field and every car block without stopping at the first failure, so all
     * warnings appear together. Valid values are copied into beans along the way. A confirmation
     * dialog opens only when the base fields, the cars and the frame-number uniqueness all pass.
     */
    private void getOrderBaseInfo() {
        UploadOrderBean.SubmitBean.OrderBean orderBean = new UploadOrderBean.SubmitBean.OrderBean();

        // The visit time text is set only by a confirmed pick, so empty here means no time was
        // chosen.
        String strVisitTime = tvVisitTime.getText().toString();
        String strVisitAddress = tvVisitAddress.getText().toString();
        String strDetailAddress = etDetailAddress.getText().toString();
        String strOrderLabel = etOrderLabel.getText().toString();
        String strOrderRemark = etOrderRemark.getText().toString();

        boolean isPresentError = false,
                isDispatchError = false,
                isTrailError = false,
                isDetailError = false,
                isLabelError = false,
                isRemarkError = false;

        isPresentError = TextUtils.isEmpty(strPresentName) || TextUtils.isEmpty(strPresentPhone);
        isDispatchError = TextUtils.isEmpty(strDispatchName) || TextUtils.isEmpty(strDispatchPhone);
        // The time must be at least 3,600,000 ms (one hour) after mDateShow and at most
        // 1,296,000,000 ms (15 days) after it, with an hour from 8 to 20. For example, with
        // mDateShow at 10:00, a door time of 10:30 gives a difference of 1,800,000 ms, which is an
        // error.
        boolean isTimeError = TextUtils.isEmpty(strVisitTime) || ((mDoorTime - mDateShow) < (60 * 60 * 1000))
                || ((mDoorTime - mDateShow) > (15 * 24 * 60 * 60 * 1000)) ||
                TimeFormatU.millisToHour(mDoorTime) >= 21 || TimeFormatU.millisToHour(mDoorTime) < 8;
        // Either value may be null if no account was chosen. isEmpty is checked before trim, so
        // trim is never called on null.
        isTrailError = TextUtils.isEmpty(lName) || TextUtils.isEmpty(lName.trim()) || TextUtils.isEmpty(lCid) || TextUtils.isEmpty(lCid.trim());
        boolean isAddreseError = TextUtils.isEmpty(strVisitAddress) || TextUtils.isEmpty(strVisitAddress.trim());
        // The detail address is required, and its trimmed text must be at most 50 characters.
        isDetailError = TextUtils.isEmpty(strDetailAddress) || TextUtils.isEmpty(strDetailAddress.trim()) ||
                (!TextUtils.isEmpty(strDetailAddress) && !TextUtils.isEmpty(strDetailAddress.trim()) && strDetailAddress.trim().length() > 50);

        if (isPresentError) {
            tvPreseentContactWarn.setVisibility(View.VISIBLE);
        } else {
            tvPreseentContactWarn.setVisibility(View.GONE);
            // Values are copied only when they are valid. A bean left partly filled by an error is
            // never attached, because attaching needs no base error.
            orderBean.setSceneContactName(strPresentName);
            orderBean.setSceneContactPhone(strPresentPhone);
        }

        if (isDispatchError) {
            tvDispatchContactWarn.setVisibility(View.VISIBLE);
        } else {
            tvDispatchContactWarn.setVisibility(View.GONE);
            orderBean.setDispatchContactName(strDispatchName);
            orderBean.setDispatchContactPhone(strDispatchPhone);
        }

        if (isTimeError) {
            tvVisitTimeWarn.setVisibility(View.VISIBLE);
            // The warning picks one cause in order: empty, less than an hour away, outside 8 to 20
            // o'clock, and otherwise over 15 days away.
            if (TextUtils.isEmpty(strVisitTime)) {
                tvVisitTimeWarn.setText(R.string.order_not_null);
            } else if ((mDoorTime - mDateShow) < (60 * 60 * 1000)) {
                tvVisitTimeWarn.setText("距上门时间不足1小时");
            } else if ((TimeFormatU.millisToHour(mDoorTime) >= 21) || TimeFormatU.millisToHour(mDoorTime) < 8) {
                tvVisitTimeWarn.setText("晚9点至早8点无法上门");
            } else {
                tvVisitTimeWarn.setText("最大可下15日内订单");
            }
        } else {
            tvVisitTimeWarn.setVisibility(View.GONE);
            // Formats the door time through TimeFormatU.millisToDate for the server, separately
            // from the display format the picker used.
            orderBean.setDoorTime(TimeFormatU.millisToDate(mDoorTime));
        }

        if (isTrailError) {
            tvTrailAccountWarn.setVisibility(View.VISIBLE);
        } else {
            tvTrailAccountWarn.setVisibility(View.GONE);
            orderBean.setlName(lName);
            orderBean.setlCid(lCid);
        }

        // The address text is set only by the wheel listener, which also sets all three ids.
        // Non-empty text therefore means the names and ids come from the same pick.
        if (isAddreseError) {
            tvVisitAddressWarn.setVisibility(View.VISIBLE);
        } else {
            tvVisitAddressWarn.setVisibility(View.GONE);
            orderBean.setProvinceName(strProvinceName);
            orderBean.setProvinceId(mProvinceId);
            orderBean.setCityName(strCityName);
            orderBean.setCityId(mCityId);
            orderBean.setDistrictName(strDistrictName);
            orderBean.setDistrictId(mDistrictId);
        }

        // Hidden first so the check below decides the outcome alone, even if the focus check had
        // shown it earlier.
        tvDetailAddressWarn.setVisibility(View.GONE);
        if (isDetailError) {
            tvDetailAddressWarn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(strDetailAddress) && !TextUtils.isEmpty(strDetailAddress.trim()) && strDetailAddress.trim().length() > 50) {
                tvDetailAddressWarn.setText(R.string.tip_txt_wrong_50);
            } else {
                tvDetailAddressWarn.setText(R.string.order_not_null);
            }
        } else {
            // Equivalent to the trimmed text being non-blank and at most 50 characters. The
            // trimmed form is what gets sent.
            if (!TextUtils.isEmpty(strDetailAddress) && !TextUtils.isEmpty(strDetailAddress.trim()) && strDetailAddress.trim().length() < 51) {
                orderBean.setDetailAddress(strDetailAddress.trim());
            }
        }

        // The label is optional: empty or blank text sends nothing and raises no error. Only
        // trimmed text over 50 characters is an error.
        if (!TextUtils.isEmpty(strOrderLabel) && !TextUtils.isEmpty(strOrderLabel.trim()) && strOrderLabel.trim().length() < 51) {
            orderBean.setOrderAnnotation(strOrderLabel.trim());
            tvOrderLabelWarn.setVisibility(View.GONE);
            isLabelError = false;
        } else if (!TextUtils.isEmpty(strOrderLabel) && !TextUtils.isEmpty(strOrderLabel.trim()) && strOrderLabel.trim().length() > 50) {
            tvOrderLabelWarn.setVisibility(View.VISIBLE);
            isLabelError = true;
        }

        tvOrderRemarkWarn.setVisibility(View.GONE);
        // The remark is optional, with a limit of 200 trimmed characters. For example, 201
        // characters shows the warning and blocks the submit.
        if (!TextUtils.isEmpty(strOrderRemark) && !TextUtils.isEmpty(strOrderRemark.trim()) && strOrderRemark.trim().length() > 200) {
            tvOrderRemarkWarn.setVisibility(View.VISIBLE);
            isRemarkError = true;
        } else {
            if (!TextUtils.isEmpty(strOrderRemark) && !TextUtils.isEmpty(strOrderRemark.trim()) && strOrderRemark.trim().length() < 201) {
                orderBean.setRemark(strOrderRemark.trim());
            }
        }

        // Any single base error keeps the order bean from being attached and blocks the
        // confirmation.
        boolean selectBaseInfoError = isPresentError || isDispatchError || isTimeError || isTrailError || isAddreseError ||
                isDetailError || isLabelError || isRemarkError;

        if (!selectBaseInfoError) {
            orderBean.setCid(mCid);
            // Every order built here is sent with type 1 and with the name stored in the session.
            orderBean.setType(1);
            orderBean.setcName(mSharedManager.getName());
            submitBean.setOrderBean(orderBean);
        }

        List<OrderCarListBean> orderCarListBeans = new ArrayList<>();
        boolean selectcarInfoError = false;
        // Each car block is read back through its own child views, in on-screen order, which
        // becomes the order of the car list.
        for (int i = 0; i < llAddCars.getChildCount(); i++) {
            final View childView = llAddCars.getChildAt(i);

            final EditText etCarOwner = childView.findViewById(R.id.et_car_owner);
            final EditText etOwnerIdentify = childView.findViewById(R.id.et_owner_identify);
            final EditText etOwnerPhone = childView.findViewById(R.id.et_owner_phone);
            final EditText etCarNumber = childView.findViewById(R.id.et_car_number);
            final EditText etCarFrame = childView.findViewById(R.id.et_car_frame);
            final EditText etCarType = childView.findViewById(R.id.et_car_type);

            final TextView tvWiredNum = childView.findViewById(R.id.tv_wired_num);
            final TextView tvWiredYears = childView.findViewById(R.id.tv_wired_years);
            final TextView tvWirelessNum = childView.findViewById(R.id.tv_wireless_num);
            final TextView tvWirelessYears = childView.findViewById(R.id.tv_wireless_years);

            final TextView tvCarOwnerWarn = childView.findViewById(R.id.tv_car_owner_warn);
            final TextView tvOwnerIdentifyWarn = childView.findViewById(R.id.tv_owner_identify_warn);
            final TextView tvOwnerPhoneWarn = childView.findViewById(R.id.tv_owner_phone_warn);
            final TextView tvCarNumberWarn = childView.findViewById(R.id.tv_car_number_warn);
            final TextView tvCarFrameWarn = childView.findViewById(R.id.tv_car_frame_warn);
            final TextView tvCarTypeWarn = childView.findViewById(R.id.tv_car_type_warn);
            final TextView tvWireNumWarn = childView.findViewById(R.id.tv_wire_num_warn);

            final String strCarOwner = etCarOwner.getText().toString();
            final String strOwnerPhone = etOwnerPhone.getText().toString();
            final String strOwnerIdentify = etOwnerIdentify.getText().toString();
            final String strCarNumber = etCarNumber.getText().toString();
            final String strCarFrame = etCarFrame.getText().toString();
            final String strCarType = etCarType.getText().toString();

            final String strWiredNum = tvWiredNum.getText().toString();
            final String strWiredYears = tvWiredYears.getText().toString();
            final String strWirelessNum = tvWirelessNum.getText().toString();
            final String strWirelessYears = tvWirelessYears.getText().toString();

            boolean isCarOwnerError = false,
                    isOwnerPhoneError = false,
                    isOwnerIdentifyError = false,
                    isCarNumberError = false,
                    isCarFrameError = false,
                    isCarTypeError = false,
                    isWireNumError = false;

            //车主名超过50字时报错
            isCarOwnerError = (!TextUtils.isEmpty(strCarOwner) && !TextUtils.isEmpty(strCarOwner.trim()) && strCarOwner.trim().length() > 50);

            // The phone is optional. A non-empty value shorter than 11 characters fails; the
            // length is measured without trimming.
            isOwnerPhoneError = (!TextUtils.isEmpty(strOwnerPhone) && strOwnerPhone.length() < 11);
            // The ID card and plate number are optional, but when present their trimmed value must
            // pass IDCardUtil or RegularU.
            isOwnerIdentifyError = !TextUtils.isEmpty(strOwnerIdentify) && !TextUtils.isEmpty(strOwnerIdentify.trim()) &&
                    !IDCardUtil.isIDCard(strOwnerIdentify.trim());
            isCarNumberError = !RegularU.isEmpty(strCarNumber) && !RegularU.isEmpty(strCarNumber.trim()) && !RegularU.checkCarNo(strCarNumber.trim());
            if (!TextUtils.isEmpty(carType) && carType.trim().contains("2")) {   //carType含2时车架号只需非空
                // The frame number is required either way. Only the format rule is relaxed when
                // carType contains "2".
                isCarFrameError = (RegularU.isEmpty(strCarFrame) || RegularU.isEmpty(strCarFrame.trim()));
            } else {
                // Without the relaxed rule, the trimmed frame must pass RegularU.isFrameNo or
                // equal the fixed literal accepted beside it.
                isCarFrameError = RegularU.isEmpty(strCarFrame) || RegularU.isEmpty(strCarFrame.trim()) || !(RegularU.isFrameNo(strCarFrame.trim()) || strCarFrame.trim().equals("TYTSH111111111111"));
            }
            //使用次逻辑，来判断有限，无限的安装设备数都不能为空
            if ((TextUtils.isEmpty(wiredAnnual) && TextUtils.isEmpty(wirelessAnnual))
                    || ((TextUtils.isEmpty(wiredAnnual) && !TextUtils.isEmpty(wirelessAnnual))
                    ? (TextUtils.isEmpty(strWirelessNum) || (!TextUtils.isEmpty(strWirelessNum) && Integer.parseInt(strWirelessNum.trim()) == 0))
                    : (!TextUtils.isEmpty(wiredAnnual) && TextUtils.isEmpty(wirelessAnnual))
                    ? (TextUtils.isEmpty(strWiredNum) || (!TextUtils.isEmpty(strWiredNum) && Integer.parseInt(strWiredNum.trim()) == 0))
                    : ((TextUtils.isEmpty(strWiredNum) && TextUtils.isEmpty(strWirelessNum)) ||
                    (!TextUtils.isEmpty(strWiredNum) && TextUtils.isEmpty(strWirelessNum) && Integer.parseInt(strWiredNum.trim()) == 0) ||
                    (TextUtils.isEmpty(strWiredNum) && !TextUtils.isEmpty(strWirelessNum) && Integer.parseInt(strWirelessNum.trim()) == 0) ||
                    (!TextUtils.isEmpty(strWiredNum) && !TextUtils.isEmpty(strWirelessNum) && Integer.parseInt(strWiredNum.trim()) == 0 && Integer.parseInt(strWirelessNum.trim()) == 0)))) {
                // The condition gives an error when neither kind is offered; when only wireless is
                // offered and its count is empty or 0; when only wired is offered and its count is
                // empty or 0; and when both are offered and each count is empty or 0. For example,
                // wired "0" with wireless "2" passes. Counts come from the 0 to 10 wheel, so
                // parseInt sees digits.
                isWireNumError = true;
            } else {
                isWireNumError = false;
            }
            // The car type is optional but limited to 10 characters, counted untrimmed. That
            // matches the focus check for type 5.
            isCarTypeError = !TextUtils.isEmpty(strCarType) && strCarType.length() > 10;


            OrderCarListBean orderCarListBean = new OrderCarListBean();

            // Hidden first so a warning shown by an earlier attempt clears when the name now
            // passes.
            tvCarOwnerWarn.setVisibility(View.GONE);
            if (isCarOwnerError) {
                tvCarOwnerWarn.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(strCarOwner) && !TextUtils.isEmpty(strCarOwner.trim())) {
                    orderCarListBean.setOwnerName(strCarOwner.trim());
                } else if (!TextUtils.isEmpty(strCarOwner) && TextUtils.isEmpty(strCarOwner.trim())) {
                    // A whitespace-only owner name is cleared in the field and not sent.
                    etCarOwner.setText("");
                }
            }

            if (isOwnerPhoneError) {
                tvOwnerPhoneWarn.setVisibility(View.VISIBLE);
            } else {
                // The trimmed value is set even when empty, so an optional phone left blank is
                // sent as "". The ID card, plate and frame number below follow the same pattern.
                orderCarListBean.setOwnerPhone(strOwnerPhone.trim());
                tvOwnerPhoneWarn.setVisibility(View.GONE);
            }

            if (isOwnerIdentifyError) {
                tvOwnerIdentifyWarn.setVisibility(View.VISIBLE);
            } else {
                orderCarListBean.setOwnerCard(strOwnerIdentify.trim());
                tvOwnerIdentifyWarn.setVisibility(View.GONE);
            }

            if (isCarNumberError) {
                tvCarNumberWarn.setVisibility(View.VISIBLE);
            } else {
                orderCarListBean.setCarNo(strCarNumber.trim());
                tvCarNumberWarn.setVisibility(View.GONE);
            }

            if (isCarFrameError) {
                tvCarFrameWarn.setVisibility(View.VISIBLE);
                // The message depends on the cause: the format hint for a non-blank value that
                // failed, otherwise the required-field text.
                if (!RegularU.isEmpty(strCarFrame) && !RegularU.isEmpty(strCarFrame.trim())) {
                    tvCarFrameWarn.setVisibility(View.VISIBLE);
                    tvCarFrameWarn.setText("输入正确车架号");
                } else {
                    tvCarFrameWarn.setText(R.string.order_not_null);
                }
            } else {
                tvCarFrameWarn.setVisibility(View.GONE);
                orderCarListBean.setCarVin(strCarFrame.trim());
            }

            if (isWireNumError) {
                tvWireNumWarn.setVisibility(View.VISIBLE);
            } else {
                tvWireNumWarn.setVisibility(View.GONE);

                // The count for a kind that was not offered is always 0. An offered kind with an
                // empty count also sends 0. That case can pass the check above only when the other
                // kind has a non-zero count.
                if (TextUtils.isEmpty(wiredAnnual)) {
                    orderCarListBean.setWiredNum(0);
                } else if (!TextUtils.isEmpty(strWiredNum)) {
                    orderCarListBean.setWiredNum(Integer.parseInt(strWiredNum.trim()));
                } else {
                    orderCarListBean.setWiredNum(0);
                }

                if (TextUtils.isEmpty(wirelessAnnual)) {
                    orderCarListBean.setWirelessNum(0);
                } else if (!TextUtils.isEmpty(strWirelessNum)) {
                    orderCarListBean.setWirelessNum(Integer.parseInt(strWirelessNum.trim()));
                } else {
                    orderCarListBean.setWirelessNum(0);
                }
            }

            if (isCarTypeError) {
                tvCarTypeWarn.setVisibility(View.VISIBLE);
            } else {
                orderCarListBean.setCarBrand(strCarType);
                tvCarTypeWarn.setVisibility(View.GONE);
            }

            // An unpicked year defaults to the first listed value. For example, with wiredAnnual
            // "1,3" and nothing picked, "1" is sent. A kind that was not offered sends "0".
            if (!TextUtils.isEmpty(wiredAnnual)) {
                if (TextUtils.isEmpty(strWiredYears)) {
                    orderCarListBean.setWiredAnnual(Arrays.asList(wiredAnnual.split(",")).get(0));
                } else {
                    orderCarListBean.setWiredAnnual(strWiredYears);
                }
            } else {
                orderCarListBean.setWiredAnnual("0");
            }

            if (!TextUtils.isEmpty(wirelessAnnual)) {
                if (TextUtils.isEmpty(strWirelessYears)) {
                    orderCarListBean.setWirelessAnnual(Arrays.asList(wirelessAnnual.split(",")).get(0));
                } else {
                    orderCarListBean.setWirelessAnnual(strWirelessYears);
                }
            } else {
                orderCarListBean.setWirelessAnnual("0");
            }

            // A block with any error is left out of the list and sets selectcarInfoError, so the
            // order is not offered for upload.
            if (!isCarOwnerError && !isOwnerPhoneError && !isOwnerIdentifyError && !isCarNumberError && !isCarFrameError && !isWireNumError && !isCarTypeError) {
                orderCarListBeans.add(orderCarListBean);
            } else {
                selectcarInfoError = true;
            }
        }

        final List<String> frameNoList = new ArrayList<>();
        final List<String> frameNoRepeatList = new ArrayList<>();
        // Collects frame numbers among the valid cars, skipping the fixed literal. The second and
        // any later copy of a frame go into frameNoRepeatList. For example, frames A, B, A give a
        // repeat list of [A].
        for (int k = 0; k < orderCarListBeans.size(); k++) {
            if (!orderCarListBeans.get(k).getCarVin().trim().equals("TYTSH111111111111")) {
                if (frameNoList.size() == 0) {
                    frameNoList.add(orderCarListBeans.get(k).getCarVin());
                } else {
                    if (frameNoList.contains(orderCarListBeans.get(k).getCarVin())) {
                        frameNoRepeatList.add(orderCarListBeans.get(k).getCarVin());
                    } else {
                        frameNoList.add(orderCarListBeans.get(k).getCarVin());
                    }
                }
            }
        }

        if (frameNoRepeatList.size() > 0) {
            // Marks every block whose trimmed frame is in the repeat list, the first occurrence
            // included. Both sides were trimmed, so the comparison matches what was stored.
            for (int k = 0; k < llAddCars.getChildCount(); k++) {
                final View childView = llAddCars.getChildAt(k);
                final EditText etCarFrame = childView.findViewById(R.id.et_car_frame);
                final TextView tvCarFrameWarn = childView.findViewById(R.id.tv_car_frame_warn);
                if (frameNoRepeatList.contains(etCarFrame.getText().toString().trim())) {
                    tvCarFrameWarn.setText("车架号重复");
                    tvCarFrameWarn.setVisibility(View.VISIBLE);
                }
            }
        }


        // The car list is attached only at confirmation, so cancelling leaves submitBean without
        // cars from this attempt.
        if (!selectBaseInfoError && !selectcarInfoError && frameNoRepeatList.size() == 0) {
            final TipDialog tipDialog = new TipDialog(NewInstallOrderActivity.this, R.style.style_dialog);
            tipDialog.setTipDiaologclickListener(getResources().getString(R.string.tip_upload),
                    getResources().getString(R.string.ensure), getResources().getString(R.string.cancel),
                    new TipDialog.onYesOnclickListener() {
                        @Override
                        public void onYesOnclick() {
                            tipDialog.dismiss();
                            submitBean.setOrderCar(orderCarListBeans);
                            Gson gson = new Gson();
                            String updataOrderDatas = gson.toJson(submitBean);
                            // The reply reaches the submit listener from initDatas, which posts
                            // code 1, 2 or 0x8888.
                            mNetManager.submitOrderData(mToken, mCid, updataOrderDatas);
                        }
                    }, new TipDialog.onCancelOnclickListener() {
                        @Override
                        public void onCancelOnclick() {
                            tipDialog.dismiss();
                        }
                    });
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
        } else {
            showToast("信息填写有误");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the earlier selection and its warning state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PRESENT) {
                strPresentName = data.getStringExtra("intent_contact_name");
                strPresentPhone = data.getStringExtra("intent_contact_phone");
                String name = strPresentName;
                // The label is shortened, but the full name stays in the field for submission. For
                // example, a 10-character name shows its first 6 characters followed by "...".
                if (strPresentName.length() > 8) {
                    name = strPresentName.substring(0, 6) + "...";
                }
                tvPreseentContactWarn.setVisibility(View.GONE);
                tvPreseentContact.setText(name + " " + strPresentPhone);
            } else if (requestCode == REQUEST_SELECT_DISPATCH) {
                strDispatchName = data.getStringExtra("intent_dispatch_name");
                strDispatchPhone = data.getStringExtra("intent_dispatch_phone");
                String name = strDispatchName;
                if (strDispatchName.length() > 8) {
                    name = strDispatchName.substring(0, 6) + "...";
                }
                tvDispatchContactWarn.setVisibility(View.GONE);
                tvDispatchContact.setText(name + " " + strDispatchPhone);
            } else if (requestCode == REQUEST_SELECT_TAILE) {
                // The trial account's id and name are both read back here and later checked for
                // blankness on submit.
                lCid = data.getStringExtra("intent_cid");
                lName = data.getStringExtra("intent_name");
                tvTrailAccountWarn.setVisibility(View.GONE);
                tvTrailAccount.setText(lName);
            }
        }
    }

    /**
     * Opens a date/time picker set to mDateShow. Confirming an accepted time stores mDoorTime and
     * shows the same warnings that submit uses.
     */
    private void showBottomTimeDialog() {
        // Two quick taps each fetch the time and ask for the picker; it opens only once.
        if (mBottomDialog.isAdded()) {
            return;
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.view_date_picker, null);
        mDatePicker = view.findViewById(R.id.dp_view_date_picker);
        mTimePicker = view.findViewById(R.id.tp_view_date_picker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setIs24HourView(true);


        // URLConnection.getDate returns 0 when the reply has no Date header. The device clock is
        // then used instead.
        if (mDateShow == 0) {
            mDateShow = System.currentTimeMillis();
        }
        // The picker opens at the reference time, and that time's date becomes the earliest date
        // the listener below allows.
        calendar.setTimeInMillis(mDateShow);
        baseYear = calendar.get(Calendar.YEAR);
        baseMonth = calendar.get(Calendar.MONTH);
        baseDay = calendar.get(Calendar.DAY_OF_MONTH);
        baseHour = calendar.get(Calendar.HOUR_OF_DAY);
        baseMinute = calendar.get(Calendar.MINUTE);
        mDatePicker.updateDate(baseYear, baseMonth, baseDay);
        mTimePicker.setCurrentHour(baseHour);
        mTimePicker.setCurrentMinute(baseMinute);

        final Button btnEnsure = view.findViewById(R.id.btn_view_date_picker_ensure);
        final Button btnCancel = view.findViewById(R.id.btn_view_date_picker_cancel);

        // The roll-back listener is registered only on API 26 and above. On older platforms an
        // earlier date is caught by the past-time test when confirming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDatePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (year < baseYear
                            || (year == baseYear && monthOfYear < baseMonth)
                            || (year == baseYear && monthOfYear == baseMonth && dayOfMonth < baseDay)) {
                        view.updateDate(baseYear, baseMonth, baseDay);
                    }
                }
            });
        }

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hour is read once and reused for the 21-to-8 check, so that check matches
                // the confirmed time.
                int hour = mTimePicker.getCurrentHour();
                // Seconds are set to 0, so picking the current minute can land up to 59 seconds
                // before mDateShow.
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), hour, mTimePicker.getCurrentMinute(), 0);
                long diff = calendar.getTimeInMillis() - mDateShow;
                // Allows up to 60,000 ms in the past, so picking the current minute is still
                // accepted. A time further back only shows a toast and leaves mDoorTime unchanged.
                if (diff >= -1 * 60 * 1000) {
                    // Only an accepted time becomes the door time.
                    mDoorTime = calendar.getTimeInMillis();
                    mBottomDialog.dismiss();
                    // The time is kept even when a warning shows here. Submit applies the same
                    // limits again before sending.
                    if (diff < 60 * 60 * 1000) {
                        tvVisitTimeWarn.setVisibility(View.VISIBLE);
                        tvVisitTimeWarn.setText("距上门时间不足1小时");
                    } else if ((hour >= 21) || hour < 8) {
                        tvVisitTimeWarn.setVisibility(View.VISIBLE);
                        tvVisitTimeWarn.setText("晚9点至早8点无法上门");
                    } else if (diff > 15 * 24 * 60 * 60 * 1000) {
                        tvVisitTimeWarn.setVisibility(View.VISIBLE);
                        tvVisitTimeWarn.setText("最大可下15日内订单");
                    } else {
                        tvVisitTimeWarn.setVisibility(View.GONE);
                    }

                    // Shown with the display format millisToDate2. The text being non-empty is
                    // what submit treats as a chosen time.
                    tvVisitTime.setText(TimeFormatU.millisToDate2(mDoorTime));
                } else {
                    showToast("不得选择过去时间");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });

        mBottomDialog.setContentView(view);
        mBottomDialog.setCancelable(false);
        // The pending transaction is run at once on the next line, so isAdded is already true if
        // another code 4 arrives.
        mBottomDialog.show(getFragmentManager(), "");
        // Added at once, so that a second request for the picker finds it open.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Message codes: 1 finishes on a successful upload, 2 and 0x8888 show mStringMessage, 4 opens
     * the time picker, 5 marks the provinces as loaded, 6 starts the location lookup.
     */
    private class NewOrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts a one-off location request. A null location is ignored, so the address
                // names stay empty until the wheel is used.
                case 6:
                    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                        @Override
                        public void gotLocation(Location location) {
                            if (location != null) {
                                // Leads to the geocoder listener in initDatas, which fills the
                                // province, city and district names.
                                getAddress(location.getLatitude(), location.getLongitude());
                            }
                        }
                    };
                    MyLocation myLocation = new MyLocation();
                    myLocation.getLocation(NewInstallOrderActivity.this, locationResult);
                    break;
                case 0x8888:
                    showToast(mStringMessage);
                    break;
                case 1:
                    // Finishing first still lets the toast show the server's message after the
                    // screen closes.
                    finish();
                    showToast(mStringMessage);
                    break;
                case 2:
                    showToast(mStringMessage);
                    break;
                case 4:
                    // Runs on the main thread after getNetTime has stored the server time in
                    // mDateShow.
                    showBottomTimeDialog();
                    break;
                case 5:
                    isGetProvince = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With a network, fetches the server time on a background thread before opening the picker.
     * Without one, opens it at once with the current mDateShow.
     */
    private void getCurrentTime() {

        if (NetUtil.isNetworkConnected(NewInstallOrderActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getNetTime();
                }
            }).start();
        } else {
            showBottomTimeDialog();
        }
    }

    /**
     * Runs off the main thread. It reads the Date header of the server host into mDateShow and
     * then posts code 4 to open the picker.
     */
    private void getNetTime() {

        try {
            URL url = new URL(mSharedManager.getServerHost());
            URLConnection uc = url.openConnection();
            uc.connect();//连接
            mDateShow = uc.getDate();//获取时间
            ((HttpURLConnection) uc).disconnect();
            myHandler.sendEmptyMessage(4);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    //获取地址信息

    public void getAddress(double lat, double lon) {
        // Returns at once. The names arrive later through the listener registered in initDatas.
        mGeoCoderU.searchAddress(lat, lon);
    }


    private void applyPermiss() {
        // Code 6 starts the location lookup in NewOrderHandler.
        myHandler.sendEmptyMessage(6);
    }

    /**
     * maxLength is the maximum trimmed length, and 0 turns the length check off. Any edit hides the
     * warning first, and it comes back only when the text is still too long.
     */
    private void addTextChangeListen(final EditText etText, final TextView tvWarn, final int maxLength, final int messageId) {
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the warning. That includes a focus or submit warning, until the
                // next check shows it again.
                tvWarn.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is measured on the trimmed text, so surrounding spaces never count
                // toward the limit.
                final String strText = s.toString().trim();
                if (maxLength != 0 && strText.length() > maxLength) {
                    tvWarn.setText(messageId);
                    tvWarn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Checks a field when it loses focus, mirroring the submit rule for that field: 50 is the
     * required detail address of at most 50 trimmed characters, and 1 to 5 are the car block's ID
     * card, plate, frame, phone and car type. The view must be an EditText, since the text is read
     * through a cast.
     */
    private void OnFocusChange(final View view, final TextView warnView, final int type) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String content = ((EditText) v).getText().toString();
                    if (type == 50) {
                        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                            warnView.setText(R.string.order_not_null);
                            warnView.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim()) && content.trim().length() > 50) {
                            warnView.setText(R.string.tip_txt_wrong_50);
                            warnView.setVisibility(View.VISIBLE);
                        } else {
                            warnView.setVisibility(View.GONE);
                        }
                    } else {
                        if (type == 1) {
                            // A blank value hides the warning, because the ID card is optional.
                            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim()) && !IDCardUtil.isIDCard(content.trim())) {
                                warnView.setVisibility(View.VISIBLE);
                            } else {
                                warnView.setVisibility(View.GONE);
                            }
                        } else if (type == 2) {
                            if (!RegularU.isEmpty(content) && !RegularU.isEmpty(content.trim()) && !RegularU.checkCarNo(content.trim())) {
                                warnView.setVisibility(View.VISIBLE);
                            } else {
                                warnView.setVisibility(View.GONE);
                            }
                        } else if (type == 3) {
                            boolean isFrameNo = false;
                            // Same frame rule as submit, including the relaxed check when carType
                            // contains "2" and the fixed literal accepted beside
                            // RegularU.isFrameNo.
                            if (!TextUtils.isEmpty(carType) && carType.trim().contains("2")) {
                                isFrameNo = !RegularU.isEmpty(content) && !RegularU.isEmpty(content.trim());
                            } else {
                                isFrameNo = !RegularU.isEmpty(content) && !RegularU.isEmpty(content.trim()) && (RegularU.isFrameNo(content.trim()) || content.trim().equals("TYTSH111111111111"));
                            }

                            if (!isFrameNo) {
                                warnView.setVisibility(View.VISIBLE);
                                if (!RegularU.isEmpty(content) && !RegularU.isEmpty(content.trim())) {
                                    warnView.setText("输入正确车架号");
                                } else {
                                    warnView.setText(R.string.order_not_null);
                                }
                            } else {
                                warnView.setVisibility(View.GONE);
                            }
                        } else if (type == 4) {
                            // An empty phone passes. A non-empty one needs at least 11 characters,
                            // counted without trimming.
                            if (!TextUtils.isEmpty(content) && content.length() < 11) {
                                warnView.setVisibility(View.VISIBLE);
                            } else {
                                warnView.setVisibility(View.GONE);
                            }
                        } else if (type == 5) {
                            // The car type may be empty, but at most 10 untrimmed characters are
                            // allowed, the same limit submit uses.
                            if (!TextUtils.isEmpty(content) && content.length() > 10) {
                                warnView.setVisibility(View.VISIBLE);
                            } else {
                                warnView.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            }
        });
    }

}
