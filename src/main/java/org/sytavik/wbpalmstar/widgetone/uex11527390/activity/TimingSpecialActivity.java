/*
 * Sends one of two timing requests, chosen by the "intent_control_name" extra: for 9020, an upload
 * frequency built from four day, hour, minute and second fields; otherwise a single interval in
 * minutes. init shows the matching inputs and texts. setEventListener clamps the four fields and
 * routes the send button to setTimingRate or setTiming. Each of those checks the range, converts
 * the value to seconds and calls the matching NetManager request behind a loading dialog. Both
 * NetManager listeners parse the reply into BaseBean the same way and post a code to MyHandler,
 * which closes the dialogs and shows the result. mStringMessage carries the text from whichever
 * path failed to the dialog or toast that shows it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.LoadingDialog;
import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.BaseBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnTimingListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class TimingSpecialActivity extends BaseActivity {

    private static final String TAG = "TimingSpecialActivity";

    private LoadingDialog mLoadingDialog;
    /**
     * The single result dialog slot; successDialog, sendFailure and MyHandler dismiss the current
     * dialog before replacing it.
     */
    private ViewDialog mViewDialog;
    private String mImei;
    private int mOid;
    private String mToken;
    private NetManager mNetManager;
    private SharedManager mSharedManager;

    /**
     * Holds the text for the next failure dialog or toast; validation, server and parse errors
     * overwrite it, and network failures reset it to this default.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";
    private MyHandler myHandler;

    /**
     * Read once in init; any value other than 9020, including the default 0 when the extra is
     * missing, selects the minutes mode.
     */
    private int mControlType;
    private Button btnSend;
    private TextView tvName, tvTip;
    private EditText etInterval, etDay, etHour, etMinute, etSecond;
    private LinearLayout llRight;
    private String deviceType;

    private ToastU mToastU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_special);
        init();
        setEventListener();
    }

    private void init() {

        llRight = findViewById(R.id.ll_right);
        etInterval = findViewById(R.id.et_activity_timing_interval);
        etDay = findViewById(R.id.et_timing_day);
        etHour = findViewById(R.id.et_timing_hour);
        etMinute = findViewById(R.id.et_timing_minute);
        etSecond = findViewById(R.id.et_timing_second);
        btnSend = findViewById(R.id.btn_activity_timing_send);
        tvName = findViewById(R.id.tv_timing_name);
        tvTip = findViewById(R.id.tv_timing_tip);

        Intent intent = getIntent();
        mImei = intent.getStringExtra("intent_imei");
        deviceType = intent.getStringExtra("intent_device_type");
        // A missing extra yields 0, which falls into the minutes branch below.
        mControlType = intent.getIntExtra("intent_control_name", 0);
        // 9020: custom upload frequency entered as day/hour/minute/second
        if (mControlType == 9020) {
            setTitleText("自定义上传频率");
            etInterval.setVisibility(View.GONE);
            tvName.setText("上传频率");
            llRight.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.timing_info_special1);
        } else {
            setTitleText("定时模式");
            tvName.setText("上传间隔（m）");
            etInterval.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);
            tvTip.setText(R.string.timing_info_special);
        }

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        myHandler = new MyHandler();

        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mToastU = new ToastU(this);
    }

    private void setEventListener() {

        // The clamping watchers are needed only in 9020 mode, the only mode in which the four
        // fields are visible.
        if (mControlType == 9020) {
            // Caps are 9 days, 23 hours, 59 minutes and 59 seconds; the 9-day cap matches the
            // upper limit checked in setTimingRate.
            addEditTextChangeListen(etDay, 9);
            addEditTextChangeListen(etHour, 23);
            addEditTextChangeListen(etMinute, 59);
            addEditTextChangeListen(etSecond, 59);
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlType == 9020) {
                    setTimingRate();
                } else {
                    setTiming();
                }
            }
        });

        // This listener and the next one parse replies identically and post the same codes, so
        // either request ends in the same dialogs.
        mNetManager.setControlSpecialListener(new OnTimingListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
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

        mNetManager.setControlWaredlessListener(new OnTimingListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mStringMessage = baseBean.getMsg();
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

    private void addEditTextChangeListen(final EditText etView, final int maxNum) {
        etView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String interval = s.toString();
                // Only inputs of two or more characters are checked; a single digit cannot exceed
                // any cap here, the smallest being 9.
                if (interval.length() > 1) {
                    int intervalN = Integer.parseInt(interval);
                    if (intervalN > maxNum) {
                        // For example, "75" typed into the minute field becomes "59"; setText
                        // fires this watcher again with "59", which is within the cap, so the
                        // clamping stops there.
                        etView.setText(maxNum + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    private void setTiming() {
        String interval = etInterval.getText().toString();
        if (RegularU.isEmpty(interval)) {
            mStringMessage = "请设置时间间隔";
            sendFailure(mStringMessage);
            return;
        }
        try {
            // Non-numeric text, or a value beyond the int range, throws NumberFormatException and
            // lands in the catch below.
            int intervalN = Integer.parseInt(interval);
            if (intervalN < 1) {
                mStringMessage = "时间间隔不能为0";
                sendFailure(mStringMessage);
                return;
            }
            // 24 * 60 = 1440 minutes, so valid input runs from 1 to 1440.
            if (intervalN > 24 * 60) {
                mStringMessage = "时间间隔不能大于1440分钟 即24小时";
                sendFailure(mStringMessage);
                return;
            }
            // Opened only after validation passes, so a rejected input never leaves a loading
            // dialog for MyHandler to close.
            showLoading();
            int intervalS = 0;
            // One minute is sent as 61 seconds; any other value is multiplied by 60, so 5 gives
            // 300 and 1440 gives 86400.
            if (intervalN == 1) {
                intervalS = 61;
            } else {
                intervalS = intervalN * 60;
            }
            mNetManager.setControlSpecial(mImei, mOid, mToken, intervalS);
        } catch (NumberFormatException e) {
            mStringMessage = "输入有误";
            sendFailure(mStringMessage);
            Log.i(TAG, "errer argument intervalS=" + interval);
        }
    }

    private void setTimingRate() {
        String day = etDay.getText().toString();
        String hour = etHour.getText().toString();
        String minute = etMinute.getText().toString();
        String second = etSecond.getText().toString();

        // Rejected only when all four fields are empty; any filled field lets the input through,
        // and empty fields then count as 0.
        boolean isEmpty = RegularU.isEmpty(day) && RegularU.isEmpty(hour) && RegularU.isEmpty(minute) && RegularU.isEmpty(second);
        if (isEmpty) {
            mStringMessage = "请设置时间间隔";
            sendFailure(mStringMessage);
            return;
        }
        try {
            int days = RegularU.isEmpty(day) ? 0 : Integer.parseInt(day);
            int hours = RegularU.isEmpty(hour) ? 0 : Integer.parseInt(hour);
            int minutes = RegularU.isEmpty(minute) ? 0 : Integer.parseInt(minute);
            int seconds = RegularU.isEmpty(second) ? 0 : Integer.parseInt(second);
            // For example, 1 day, 2 hours, empty minutes and 30 seconds give 86400 + 7200 + 0 + 30
            // = 93630 seconds.
            int intervalS = days * 24 * 60 * 60 + hours * 60 * 60 + minutes * 60 + seconds;
            // Anything under one minute fails, for example seconds alone set to 45.
            if (intervalS < 60) {
                mStringMessage = "上传频率间隔不能少于1分钟";
                sendFailure(mStringMessage);
                return;
            }
            // 777600 = 9 × 86400; with 9 in the day field, any other non-zero field pushes the
            // total past this limit.
            if (intervalS > 777600) {
                mStringMessage = "上传频率间隔不能大于9天";
                sendFailure(mStringMessage);
                return;
            }
            showLoading();
            mNetManager.setControlWaredless(mImei, mOid, mToken, intervalS);
        } catch (NumberFormatException e) {
            mStringMessage = "输入有误";
            sendFailure(mStringMessage);
            Log.i(TAG, "errer argument intervalS=" + hour);
        }
    }

    private void successDialog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
        TextView tvButton = view.findViewById(R.id.tv_dialog_send);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                // Clears the fields of both modes, since this dialog serves either request.
                etInterval.setText(null);
                etDay.setText(null);
                etHour.setText(null);
                etMinute.setText(null);
                etSecond.setText(null);
            }
        });
        mViewDialog = ViewDialog.with(this)
                .setView(view).setCancelable(false).show();
    }

    /**
     * Used both for local validation errors, called directly, and for server or parse errors,
     * reached through MyHandler.
     */
    private void sendFailure(String message) {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView tvInfo = view.findViewById(R.id.tv_dialog_send_failure);
        TextView tvButton = view.findViewById(R.id.tv_dialog_send_failure_ensure);
        tvInfo.setText(message);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });
        mViewDialog = ViewDialog.with(this).setView(view).setCancelable(false).show();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);
            // The loading dialog and any open result dialog are closed before the switch, whatever
            // the code.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }

            if (mViewDialog != null) {
                mViewDialog.dismiss();
            }

            switch (msg.what) {
                case 1:
                    successDialog();
                    break;
                case 2:
                    sendFailure(mStringMessage);
                    break;
                // A network failure is shown as a toast with the default network text set in
                // onFailure.
                case 3:
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }
}
