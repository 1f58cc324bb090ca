/*
 * Lets the user move one device, identified by the IMEI passed in the intent, to another customer.
 * On start it asks the server for the device's current owner and shows the owner's name. Typing in
 * the autocomplete field searches customers and fills the dropdown, and picking a real entry
 * records that customer's id. Submit sends the IMEI, the user's own cid, the picked id and the
 * account. Each NetManager callback parses JSON with Gson, stores its result or message in a
 * field, then posts a code to MyHandler, which reads that field and updates the views.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.AutoCompleteTVAdapter2;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.BaseBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyListBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.DeviceOwnerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class TransferDeviceActivity extends BaseActivity {

    private static final String TAG = "TransferDeviceActivity";
    private LinearLayout activityView;
    private AutoCompleteTextView autoTargetCustomer;
    private TextView tvSelectTip;
    /**
     * tvTargetCustomer echoes the name last picked from the dropdown; it is not cleared when the
     * text is edited afterwards.
     */
    private TextView tvDeviceImei, tvOwner, tvTargetCustomer;
    private Button btnSubmit;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    /**
     * Holds the latest search result; its reference is replaced by each successful search rather
     * than refilled.
     */
    private List<CompanyListBean.ObjBean> companys;

    private MyHandler myHandler;
    /**
     * Written by whichever callback ran last, just before it posts its code, and read when
     * MyHandler handles 0x8888 or 3.
     */
    private String mStringMessage;
    /**
     * submitTargetCid is null until a real dropdown entry is picked, and it is the only thing that
     * lets submit send a request.
     */
    private String mToken, mImei, submitTargetCid;
    /**
     * mCid and mToken are read once in init, so later changes in SharedManager are not seen by
     * this screen.
     */
    private int mCid;
    private ViewDialog mViewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_device);
        // init must run first, because setEventListener attaches listeners to the views and
        // managers that init creates.
        init();
        setEventListener();
    }

    private void init() {
        setTitleText("设备转移");
        autoTargetCustomer = findViewById(R.id.auto_target_customer);
        tvSelectTip = findViewById(R.id.tv_edit_tip);
        tvDeviceImei = findViewById(R.id.tv_device_imei);
        tvOwner = findViewById(R.id.tv_device_owner);
        tvTargetCustomer = findViewById(R.id.tv_target_customer);
        btnSubmit = findViewById(R.id.btn_transfer_device);
        activityView = findViewById(R.id.ll_transfer_device);
        companys = new ArrayList<>();
        myHandler = new MyHandler();
        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        // The IMEI comes only from the "intent_imei" extra; if the extra is absent, mImei is null
        // and the owner request is sent with null.
        mImei = getIntent().getStringExtra("intent_imei");
        tvDeviceImei.setText(mImei);
    }

    private void setEventListener() {
        mNetManager.setOnGetDeviceOwnerListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    DeviceOwnerBean deviceOwnerBean = gson.fromJson(result, DeviceOwnerBean.class);
                    // A reply that parses but reports failure shows the server's own message; a
                    // parse error, including a null bean, lands in the catch block with a generic
                    // message.
                    if (!deviceOwnerBean.isSuccess()) {
                        mStringMessage = deviceOwnerBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // Stored before code 2 is posted, because case 2 reads this field.
                    deviceOwner = deviceOwnerBean.getObj();
                    myHandler.sendEmptyMessage(2);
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

        mNetManager.setOnGetTargetCustomersListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    CompanyListBean companyListBean = gson.fromJson(result, CompanyListBean.class);
                    if (!companyListBean.isSuccess()) {
                        mStringMessage = companyListBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // The old list is cleared before the reference is replaced; the adapter keeps
                    // its own copy.
                    if (companys != null) {
                        companys.clear();
                    }
                    companys = companyListBean.getObj();
                    myHandler.sendEmptyMessage(1);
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

        mNetManager.setOnSubmitTargetCustomerListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    // Taken before the success check so the server's message is shown either way:
                    // in the toast on failure, or in the success dialog.
                    mStringMessage = baseBean.getMsg();
                    if (!baseBean.isSuccess()) {
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    myHandler.sendEmptyMessage(3);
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

        autoTargetCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Opens the dropdown on every edit so results from the previous search are visible
                // while the new search runs.
                autoTargetCustomer.showDropDown();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The view's tag keeps the time of the previous change. For example, edits at 1000
                // ms and 1150 ms differ by 150 ms, which is under 200, so a still-queued search
                // message is removed before the new one is queued.
                long currentMS = System.currentTimeMillis();
                if (autoTargetCustomer.getTag() != null) {
                    long lastTime = (long) autoTargetCustomer.getTag();
                    if ((currentMS - lastTime) < 200) {
                        //小于200毫秒内只保留最后一次请求
                        searchHandler.removeMessages(1);
                    }
                }
                // Any edit drops the picked company; picking one sets it again after its setText.
                submitTargetCid = null;
                // Posted with no delay, so the search runs on the next pass of the main loop and
                // reads the text as it is then.
                searchHandler.sendEmptyMessageDelayed(1, 0);
                autoTargetCustomer.setTag(currentMS); //设置本次时间
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        autoTargetCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoTargetCustomer.getText().toString().trim().length() > 0) {
                    autoTargetCustomer.showDropDown();
                }
            }
        });
        autoTargetCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The field is checked only when it loses focus. Blank input is reset to "" and
                // flagged as required. More than 30 trimmed characters, for example 31, is flagged
                // as too long. Any other text hides the tip.
                if (hasFocus == false) {
                    String trim = autoTargetCustomer.getText().toString().trim();
                    if (trim.length() == 0) {
                        // This setText fires onTextChanged, which clears submitTargetCid. The
                        // search it queues sends nothing, because the text is empty.
                        autoTargetCustomer.setText("");
                        tvSelectTip.setText(R.string.order_not_null);
                        tvSelectTip.setVisibility(View.VISIBLE);
                    } else if (trim.length() > 30) {
                        tvSelectTip.setText(R.string.tip_txt_wrong_30);
                        tvSelectTip.setVisibility(View.VISIBLE);
                    } else {
                        tvSelectTip.setVisibility(View.GONE);
                    }
                } else {
                    autoTargetCustomer.showDropDown();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = autoTargetCustomer.getText().toString().trim();
                if (trim.length() == 0) {
                    autoTargetCustomer.setText("");
                    tvSelectTip.setText(R.string.order_not_null);
                    tvSelectTip.setVisibility(View.VISIBLE);
                } else if (trim.length() > 30) {
                    tvSelectTip.setText(R.string.tip_txt_wrong_30);
                    tvSelectTip.setVisibility(View.VISIBLE);
                } else {
                    tvSelectTip.setVisibility(View.GONE);
                }

                // The length checks above only update the tip. Whether the request is sent depends
                // on submitTargetCid alone, which is set only by picking a real item from the
                // dropdown, and dropped by any later edit of the text.
                if (TextUtils.isEmpty(submitTargetCid)) {
                    // The arguments show only the title, and finish is false, so closing this
                    // prompt leaves the screen open.
                    successDialog("请选择目标客户", null, true, false, false, false);
                } else {
                    // The dialog is closed when the submit reply reaches MyHandler as code 3 or
                    // 0x8888.
                    showLoadingDialog();
                    mNetManager.submitTargetCustomerList(mToken, mImei, mCid,
                            submitTargetCid, mSharedManager.getAccount());
                }
            }
        });

        autoSearchAdapter = new AutoCompleteTVAdapter2(this);
        autoSearchAdapter.setOnItemClickListener(new AutoCompleteTVAdapter2.OnItemClickListener() {
            @Override
            public void onClickListener(int position, CompanyListBean.ObjBean company) {
                // The "查无记录" placeholder that MyHandler adds for an empty result can't be picked,
                // so it never sets a target id.
                if (!company.getName().equals("查无记录")) {
                    autoTargetCustomer.setText(company.getName());
                    autoTargetCustomer.setSelection(company.getName().length());
                    tvTargetCustomer.setText(company.getName());
                    submitTargetCid = company.getId();
                }
            }
        });
        autoTargetCustomer.setAdapter(autoSearchAdapter);

        // Listeners are registered above before this first request, so its callback always finds
        // one. The loading dialog is closed by code 2 or 0x8888.
        showLoadingDialog();
        mNetManager.getDeviceOwnerCustomerList(mToken, mImei);
    }

    /**
     * Bound to the main looper, so dealSearchHint can read the view. It ignores the message code
     * and searches on any message.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dealSearchHint();
        }
    };

    private String searchContent;

    private void dealSearchHint() {
        String search = autoTargetCustomer.getText().toString();
        // Text that is empty or only whitespace sends no request, so the dropdown keeps its last
        // list.
        if (!search.isEmpty() && !search.trim().isEmpty()) {
            searchContent = search.trim();
            getCustomerList(searchContent);
        }
    }

    private void getCustomerList(String customerName) {
        // The reply comes back in the listener set by setOnGetTargetCustomersListener, which posts
        // code 1.
        mNetManager.getTargetCustomerList(mToken, mCid, customerName);
    }

    private AutoCompleteTVAdapter2 autoSearchAdapter;

    /**
     * The flags pick which parts show: showTitle the title, showContent the content, showImage the
     * success image. When finish is true, closing the dialog also closes the activity.
     */
    private void successDialog(String title, String content, boolean showTitle, boolean showContent, boolean showImage, boolean finish) {
        // Any dialog still open is dismissed first, so mViewDialog always refers to the one on
        // screen.
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        // The layout is inflated with no parent, so its root layout params are not applied until
        // the dialog attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send1, null);
        TextView tvDialog = view.findViewById(R.id.tv_dialog_send);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView imageView = view.findViewById(R.id.iv_success);
        if (showTitle) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (showContent) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        if (showImage) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The dialog is built with setCancelable(false), so this button is the way to close it.
        // With finish true it also ends the activity, as after a successful transfer.
        tvDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                    if (finish) {
                        finish();
                    }
                }
            }
        });
        mViewDialog = ViewDialog.with(TransferDeviceActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * All three network listeners hand results to this handler instead of touching views, so the
     * UI work runs on the thread that built it (the main thread, in onCreate), whatever thread the
     * callback arrives on. Codes: 1 means the list is ready, 2 the owner is loaded, 3 the submit
     * succeeded, 0x8888 any error.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Search replies (code 1) never open the loading dialog, so only the other cases
            // dismiss it.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty result is replaced by one placeholder entry named "查无记录" with no
                    // id, so the dropdown still shows a row saying nothing was found.
                    if (companys.size() == 0) {
                        CompanyListBean.ObjBean customer = new CompanyListBean.ObjBean();
                        customer.setName("查无记录");
                        companys.add(customer);
                    }
                    autoSearchAdapter.setData(companys);
                    break;
                case 0x8888:
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    break;
                case 2:
                    disMissLoadingDialog();
                    tvOwner.setText(deviceOwner.getName());
                    break;
                case 3:
                    disMissLoadingDialog();
                    // The server's message is shown as the dialog content, together with the
                    // success image. Closing the dialog ends the activity.
                    successDialog(null, mStringMessage, false, true, true, true);
                    break;
                // This case only closes the loading dialog and shows nothing else.
                case 39321:
                    disMissLoadingDialog();
                    break;
            }
        }
    }

    /**
     * Set by the owner callback before it posts code 2; stays null until then.
     */
    private DeviceOwnerBean.ObjBean deviceOwner;

}
