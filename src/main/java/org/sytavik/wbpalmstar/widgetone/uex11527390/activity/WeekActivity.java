/*
 * Collects a weekly schedule (the weekdays switched on in a seven-row list plus a time chosen in a
 * bottom-sheet picker) and sends it for a device through NetManager. The network listener parses
 * the reply with Gson, stores any message text in a shared field, and posts a numeric code to a
 * Handler. The Handler closes the loading dialog, then shows a success dialog, a failure dialog or
 * a toast. init must run before setEventListener, because the listeners attach to the adapter and
 * NetManager that init creates.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.cookiemouse.dialogutils.LoadingDialog;
import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;
import com.yundian.bottomdialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.WeekAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.WeekBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterWeekData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnWeekListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.CustomListView;

/***
 * 星期模式
 */

public class WeekActivity extends BaseActivity {
    private static final String TAG = "WeekActivity";
    private CustomListView mListView;
    private WeekAdapter mWeekAdapter;
    private List<AdapterWeekData> mAdapterWeekDataList;
    private TableRow mTableRow;
    private TextView mTextViewTime;
    private Button mButtonSend;
    /**
     * mHour and mMin start at zero, and setWeek reads both being zero as no time chosen yet; the
     * time picker's ensure button overwrites them.
     */
    private int mHour = 0;
    private int mMin = 0;
    private BottomDialog mBottomDialog;
    private String mImei;
    private ToastU mToastU;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    private String mToken;
    private int mOid;
    private TimePicker mTimePicker;
    private MyHandler myHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Written by the network listener just before it posts a Handler message; read by the Handler
     * for codes 2, 0x8888 and 3, and by setWeek for its own validation message.
     */
    private String mStringMessage;
    /**
     * Holds at most one result dialog: successDialog and sendFailure each dismiss the previous one
     * before replacing it.
     */
    private ViewDialog mViewDialog;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);

        // init must come first, since setEventListener registers on mWeekAdapter and mNetManager,
        // which init creates.
        init();
        setEventListener();
    }

    private void init() {
        setTitleText("星期模式");
        mListView = findViewById(R.id.lv_activity_week);
        mTableRow = findViewById(R.id.tr_activity_week);
        mTextViewTime = findViewById(R.id.tv_activity_week_time);
        mButtonSend = findViewById(R.id.btn_activity_week_send);

        // The seven entries run Monday to Sunday, so list index i becomes day digit i + 1 in
        // getWeek.
        mAdapterWeekDataList = new ArrayList<>();
        mAdapterWeekDataList.add(new AdapterWeekData("星期一"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期二"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期三"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期四"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期五"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期六"));
        mAdapterWeekDataList.add(new AdapterWeekData("星期日"));

        mWeekAdapter = new WeekAdapter(this, mAdapterWeekDataList);
        mListView.setAdapter(mWeekAdapter);

        Intent intent = getIntent();
        mImei = intent.getStringExtra("intent_imei");
        deviceType = intent.getStringExtra("intent_device_type");

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        // The no-argument Handler binds to the looper of the thread running onCreate, the UI
        // thread, so dialog work in handleMessage runs there.
        myHandler = new MyHandler();
        mToastU = new ToastU(this);
        // The token and oid are read once at creation and reused for every send from this screen.
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
    }

    private void setEventListener() {
        // Switch changes are only logged here; getWeek later reads each entry's isOpen flag
        // directly from the list.
        mWeekAdapter.setOnSwitchListener(new WeekAdapter.OnSwitchListener() {
            @Override
            public void onChanged(boolean isOpen) {
                Log.i(TAG, "onChanged: isOpen-->" + isOpen);
            }
        });

        mTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and picker and replaces mBottomDialog and
                // mTimePicker, so the ensure and cancel handlers always act on the latest ones.
                mBottomDialog = new BottomDialog();
                View view = LayoutInflater.from(WeekActivity.this).inflate(R.layout.dialog_time_picker, null);
                mTimePicker = view.findViewById(R.id.tp_dialog_time_picker);
                mTimePicker.setIs24HourView(true);
                Button btnEnsure = view.findViewById(R.id.btn_dialog_time_picker_ensure);
                Button btnCancel = view.findViewById(R.id.btn_dialog_time_picker_cancel);
                btnEnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the 24-hour view, the hour is 0–23; the label uses the same HH:mm
                        // form, e.g. 7 and 5 become "07:05".
                        mHour = mTimePicker.getCurrentHour();
                        mMin = mTimePicker.getCurrentMinute();
                        String timeString = String.format(Locale.CHINA, "%02d:%02d", mHour, mMin);
                        Log.i(TAG, "onClick: -->" + timeString);
                        mTextViewTime.setText(timeString);

                        if (mBottomDialog != null) {
                            mBottomDialog.dismiss();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBottomDialog != null) {
                            mBottomDialog.dismiss();
                        }
                    }
                });

                mBottomDialog.setContentView(view);
                // The dialog cannot be cancelled by outside touches, so it closes only through the
                // ensure or cancel button.
                mBottomDialog.setCancelable(false);
                mBottomDialog.show(getFragmentManager(), "TimePicker");
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWeek();
            }
        });

        mNetManager.setOnWeekListener(new OnWeekListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    WeekBean weekBean = gson.fromJson(result, WeekBean.class);
                    // A null result makes Gson return null, so isSuccess throws, and the catch
                    // reports it as a data error with code 0x8888.
                    if (!weekBean.isSuccess()) {
                        mStringMessage = weekBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Builds the digits of the open days in order, e.g. Monday, Wednesday and Sunday give "137";
     * with no day open, the result is an empty string, and setWeek still sends it.
     */
    private String getWeek() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mAdapterWeekDataList.size(); i++) {
            if (mAdapterWeekDataList.get(i).isOpen()) {
                stringBuilder.append(i + 1);
            }
        }
        return stringBuilder.toString();
    }

    private void setWeek() {
        // Validation failure uses the same failure dialog as a server error, but returns before
        // the loading dialog is shown, so there is nothing to dismiss.
        if (mHour == 0 && mMin == 0) {

            mStringMessage = "请设置时间参数";
            sendFailure(mStringMessage);
            return;
        }
        String timeString;
        // Q30X 且 IMEI 以 8681 开头时时间格式为 HH:mm，其他为 HHmm
        if (deviceType.equals("Q30X") && mImei.startsWith("8681")) {
            timeString = String.format(Locale.CHINA, "%02d:%02d", mHour, mMin);
        } else {
            timeString = String.format(Locale.CHINA, "%02d%02d", mHour, mMin);
        }
        // The loading dialog stays up until the Handler receives any result code, and
        // handleMessage dismisses it first.
        showLoading();
        mNetManager.setWeek(mImei, mOid, mToken, getWeek(), timeString, deviceType);
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: " + msg.what);
            // Dismissal happens before the switch, so the loading dialog closes even for codes the
            // switch does not handle.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }

            // Codes 2 and 0x8888 share the failure dialog; code 3 (network failure) shows only a
            // toast, and any other code does nothing further.
            switch (msg.what) {
                case 1:
                    successDialog();
                    break;
                case 0x8888:
                case 2:
                    sendFailure(mStringMessage);
                    break;
                case 3:
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }

    /**
     * Shows a non-cancellable confirmation whose text, when tapped, closes it, turns every day
     * switch off, refreshes the list and clears the time label.
     */
    private void successDialog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
        TextView textView = view.findViewById(R.id.tv_dialog_send);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                for (AdapterWeekData adapterWeekData : mAdapterWeekDataList) {
                    adapterWeekData.setOpen(false);
                }
                mWeekAdapter.notifyDataSetChanged();
                mTextViewTime.setText(null);
            }
        });

        mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the given tips in a non-cancellable dialog that only its ensure text closes; it is
     * used both for the missing-time check and for server or parsing errors.
     */
    private void sendFailure(String tips) {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView textViewTips = view.findViewById(R.id.tv_dialog_send_failure);
        TextView textViewEnsure = view.findViewById(R.id.tv_dialog_send_failure_ensure);
        textViewTips.setText(tips);
        textViewEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });

        mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }
}
