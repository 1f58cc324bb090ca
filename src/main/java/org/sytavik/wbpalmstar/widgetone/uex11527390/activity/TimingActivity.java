/*
 * Collects upload-schedule settings for one device and submits them through NetManager, showing
 * one of three forms chosen from the device type, the IMEI prefix and the control name passed in
 * the launching Intent. A power-save form takes a wake time from a bottom-sheet time picker and an
 * interval from a popup list. A track form takes a typed interval and duration. A timing form
 * takes a typed interval and a duration from the popup list. setTiming validates whichever form
 * init set up and either shows a failure dialog at once or shows a loading dialog and sends a
 * request. NetManager callbacks put a text in mStringMessage and post a message code to MyHandler,
 * which closes the dialogs and shows a success dialog, a failure dialog or a toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TimingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnTimingListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class TimingActivity extends BaseActivity {
    private static final String TAG = "TimingActivity";

    /**
     * Dismissed by MyHandler when any reply message arrives, so the spinner stays up from the send
     * until a result is handled.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Holds whichever success or failure dialog was shown last, because successDialog and
     * sendFailure both assign it; each of them dismisses the previous one first, so at most one is
     * referenced.
     */
    private ViewDialog mViewDialog;
    private ViewDialog mViewDialogSend;

    private EditText mEditTextInterval;
    private Button mButtonSend;
    private TextView mTextViewDuration;
    private TimePicker mTimePicker;

    /**
     * Built once in init around mViewPop and reused for every showPop call; its list only gets
     * items and a click handler in the modes that fill mPopupDataList.
     */
    private PopupWindow mPopupWindow;
    private View mViewPop;

    /**
     * Shows the wake time as HH:mm after the picker is confirmed; setTiming reads this text back
     * as the power-save wake time.
     */
    private TextView tvWeakTime;
    /**
     * Assigned only in the Q30X branch of init; setTiming reads it only under the same condition,
     * so the timing mode never touches it.
     */
    private String mTitle;
    private EditText etDuration;
    private TextView tvDurationName;
    private TextView tvIntervalName;
    private TableRow mTableRowWake;
    private TableRow mTableRowDuarationInput;
    private TableRow mTableRowDuration;
    private TableRow mTableRowInterval;
    private TextView tvTimeTip;


    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * mImei and deviceType come from the launching Intent, while mToken and mOid come from
     * SharedManager; all of them are passed with every request.
     */
    private String mImei;
    private String mToken;
    private int mOid;

    private BottomDialog mBottomDialog;

    private SharedManager mSharedManager;
    private NetManager mNetManager;
    private ToastU mToastU;

    private MyHandler myHandler;
    /**
     * Popup options for the current mode, filled in init; it stays empty in track mode, so no
     * adapter is set there.
     */
    private List<String> mPopupDataList;

    /**
     * This is the default text for a network failure. Validation and server messages overwrite it,
     * and a network failure sets it back before the toast for message 3 shows it.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_timing);

        // init must run first, because the listeners registered in setEventListener use the views,
        // the popup and the NetManager that init creates.
        init();
        setEventListener();
    }


    private void init() {
        mTableRowWake = findViewById(R.id.tr_activity_timing_wake);
        tvWeakTime = findViewById(R.id.tv_activity_weak_time);
        mTableRowDuarationInput = findViewById(R.id.tr_activity_timing_duration_input);
        mTableRowInterval = findViewById(R.id.tr_activity_timing_interval);
        mTableRowDuration = findViewById(R.id.tr_activity_timing_duration);
        tvIntervalName = findViewById(R.id.tv_time_interval_name);
        mEditTextInterval = findViewById(R.id.et_activity_timing_interval);
        etDuration = findViewById(R.id.et_activity_timing_duration);
        tvDurationName = findViewById(R.id.tr_activity_timing_duration_name);
        mTextViewDuration = findViewById(R.id.tv_activity_timing_duration);
        tvTimeTip = findViewById(R.id.tv_timing_tip);
        mButtonSend = findViewById(R.id.btn_activity_timing_send);
        mViewPop = LayoutInflater.from(this).inflate(R.layout.view_timing_pop, null, false);

        // The popup is outside-touchable, so a tap outside closes it and fires the dismiss
        // listener from showPop that restores the window alpha.
        mPopupWindow = new PopupWindow(mViewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        ListView listView = mViewPop.findViewById(R.id.lv_view_popup);
        mPopupDataList = new ArrayList<>();

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        mToastU = new ToastU(this);
        myHandler = new MyHandler();

        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();

        Intent intent = getIntent();
        mImei = intent.getStringExtra("intent_imei");
        deviceType = intent.getStringExtra("intent_device_type");

        // Chooses the form. For example, deviceType "Q30X" with an IMEI beginning "8681" uses the
        // control name (power-save or track); any other pair gets the timing form. setTiming
        // repeats this exact test so that it reads the same fields.
        if (deviceType.equals("Q30X") && mImei.startsWith("8681")) {
            mTitle = intent.getStringExtra("intent_control_name");
            setTitleText(mTitle);
            // Power-save mode shows the wake row and the popup-driven duration row, and preselects
            // "1天" so the interval field starts filled.
            if (mTitle.equals("省电模式")) {
                tvDurationName.setText("上传间隔（h）");
                mTableRowWake.setVisibility(View.VISIBLE);
                mTableRowDuration.setVisibility(View.VISIBLE);
                tvTimeTip.setText(R.string.power_save_info);

                mPopupDataList.add("1h");
                mPopupDataList.add("2h");
                mPopupDataList.add("3h");
                mPopupDataList.add("4h");
                mPopupDataList.add("6h");
                mPopupDataList.add("8h");
                mPopupDataList.add("12h");
                mPopupDataList.add("1天");
                mPopupDataList.add("2天");
                mPopupDataList.add("3天");
                mPopupDataList.add("4天");
                mPopupDataList.add("5天");
                mPopupDataList.add("6天");
                mPopupDataList.add("7天");
                mTextViewDuration.setText("1天");

            } else {
                // Track mode uses two typed fields. The length filter of 4 fits the largest
                // allowed interval of 1800 seconds, and setTiming still checks the range.
                mTableRowInterval.setVisibility(View.VISIBLE);
                mTableRowDuarationInput.setVisibility(View.VISIBLE);
                tvIntervalName.setText("上传间隔（秒）");
                tvTimeTip.setText(R.string.track_info);
                mEditTextInterval.setHint("范围 10 ~ 1800");
                mEditTextInterval.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

            }
        } else {
            // Timing mode types the interval, limited to 3 characters (so at most 999), and picks
            // the duration in hours from the popup. The leading-zero labels such as "01h" still
            // parse, because setTiming strips the "h" and "01" parses to 1.
            setTitleText("定时模式");
            tvIntervalName.setText("上传间隔（m）");
            mTableRowInterval.setVisibility(View.VISIBLE);
            mTableRowDuration.setVisibility(View.VISIBLE);
            tvTimeTip.setText(R.string.timing_info);

            mPopupDataList.add("01h");
            mPopupDataList.add("02h");
            mPopupDataList.add("03h");
            mPopupDataList.add("04h");
            mPopupDataList.add("05h");
            mPopupDataList.add("06h");
            mPopupDataList.add("07h");
            mPopupDataList.add("08h");
            mPopupDataList.add("09h");
            mPopupDataList.add("10h");
            mPopupDataList.add("11h");
            mPopupDataList.add("12h");
            mPopupDataList.add("24h");
            mPopupDataList.add("36h");
            mPopupDataList.add("48h");

            mEditTextInterval.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }

        // Only modes that filled the list get an adapter; a picked item's label is written into
        // mTextViewDuration, which setTiming later parses.
        if (mPopupDataList.size() > 0) {
            PopupAdapter adapter = new PopupAdapter(this, mPopupDataList);
            Log.i(TAG, "showPop: listView-->" + listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTextViewDuration.setText(mPopupDataList.get(position));
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    private void setEventListener() {

        mTableRowWake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        mTableRowDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTiming();
            }
        });

        // Handles replies to setTiming's timing-mode request. A parsed success posts 1, a server
        // refusal stores the server's msg and posts 2, an unparseable body posts DATA_ERROR, and a
        // failed call posts 3. mStringMessage is written before each post so the handler shows the
        // right text.
        mNetManager.setOnTimingListener(new OnTimingListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    TimingBean timingBean = gson.fromJson(result, TimingBean.class);
                    if (timingBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        mStringMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(myHandler.DATA_ERROR);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(3);
            }
        });

        // Same reply mapping for the Q30X power-save and track requests, so all three forms share
        // one result flow through MyHandler.
        mNetManager.setQ30XExternalControlListener(new OnTimingListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    TimingBean timingBean = gson.fromJson(result, TimingBean.class);
                    if (timingBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        mStringMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(myHandler.DATA_ERROR);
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
     * The last hour and minute confirmed in the picker; both start at 0.
     */
    private int mHour = 0;
    private int mMin = 0;

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // A new dialog is created on every tap and replaces the field, so the button handlers
        // always dismiss the one currently shown.
        mBottomDialog = new BottomDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
        mTimePicker = view.findViewById(R.id.tp_dialog_time_picker);
        // 24-hour mode makes the picker's hour 0–23, which the HH:mm format below needs.
        mTimePicker.setIs24HourView(true);
        Button btnEnsure = view.findViewById(R.id.btn_dialog_time_picker_ensure);
        Button btnCancel = view.findViewById(R.id.btn_dialog_time_picker_cancel);

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHour = mTimePicker.getCurrentHour();
                mMin = mTimePicker.getCurrentMinute();

                // Zero-pads both parts; for example hour 7 and minute 5 become "07:05".
                String time = String.format(Locale.CHINA, "%02d:%02d", mHour, mMin);
                tvWeakTime.setText(time);
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
            }
        });
        mBottomDialog.setContentView(view);
        // Not cancelable, so the sheet closes only through the confirm or cancel button.
        mBottomDialog.setCancelable(false);
        mBottomDialog.show(getFragmentManager(), "TimePicker");
    }

    /**
     * 显示pop窗口
     */
    private void showPop() {
        // Dims the whole window to half opacity while the popup is open; the dismiss listener puts
        // it back to 1 whether the popup closed from an item click or an outside tap.
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Anchors the popup below the duration text, shifted horizontally by a dimension resource.
        mPopupWindow.showAsDropDown(mTextViewDuration, getResources().getDimensionPixelSize(R.dimen.dp_32_n), 0);

    }


    /**
     * Changes the alpha of the activity's own window attributes, which dims everything behind the
     * popup.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(TimingActivity.this)
                .show();
    }

    /**
     * 开始定时
     */
    private void setTiming() {
        // Mirrors the mode test in init so that the fields read here are the ones that form made
        // visible.
        if (deviceType.equals("Q30X") && mImei.startsWith("8681")) {
            if (mTitle.equals("省电模式")) {
                String weakTime = tvWeakTime.getText().toString();
                String durationS = mTextViewDuration.getText().toString();
                if (RegularU.isEmpty(weakTime)) {
                    mStringMessage = "请设置唤醒时间";
                    sendFailure("请设置唤醒时间");
                } else if (RegularU.isEmpty(durationS)) {
                    mStringMessage = "请设置上传间隔";
                    sendFailure("请设置上传间隔");
                } else {
                    try {
                        String duration;
                        // Converts the popup label to a count of hours: "2天" becomes "2" and then
                        // 48, and "12h" becomes "12".
                        if (durationS.contains("天")) {
                            durationS = durationS.replace("天", "");
                            duration = "" + Integer.valueOf(durationS) * 24;
                        } else {
                            duration = durationS.replace("h", "");
                        }
                        showLoading();
                        // Power-save request: the wake time, the hour count as text, 0 for the
                        // numeric argument, and mode "powerSave".
                        mNetManager.setQ30XExternalControl(mImei, mOid, mToken, weakTime, duration, 0, "powerSave");
                    } catch (ClassCastException e) {
                        mStringMessage = "输入有误";
                        sendFailure("输入有误");
                        Log.i(TAG, "errer argument weakTime=" + weakTime + ", durationS" + durationS);
                    }
                }
            } else {
                String intervalS = mEditTextInterval.getText().toString();
                String durationS = etDuration.getText().toString();
                if (RegularU.isEmpty(intervalS)) {
                    mStringMessage = "请输入上传间隔";
                    sendFailure("请输入上传间隔");
                } else if (RegularU.isEmpty(durationS)) {
                    mStringMessage = "请输入持续时间";
                    sendFailure("请输入持续时间");
                } else {
                    try {
                        int interval = Integer.valueOf(intervalS);
                        int duration = Integer.valueOf(durationS);
                        // Range checks run before the cross-check: the interval must be 10–1800
                        // and the duration 5–43200.
                        if (interval < 10 || interval > 1800) {
                            mStringMessage = "上传间隔超出范围";
                            sendFailure("上传间隔超出范围");
                            return;
                        }
                        if (duration < 5 || duration > 43200) {
                            mStringMessage = "持续时间超出范围";
                            sendFailure("持续时间超出范围");
                            return;
                        }
                        // The duration times 60 must be greater than the interval. For example,
                        // duration 5 gives 300, so an interval of 300 or 600 is refused even
                        // though both are in range.
                        if (duration * 60 <= interval) {
                            mStringMessage = "时间输入有误";
                            sendFailure("时间输入有误");
                            return;
                        }
                        showLoading();
                        // %03d sets a minimum width of three digits: 30 becomes "030", while 1800
                        // stays "1800".
                        String paddedInterval = String.format(Locale.CHINA, "%03d", interval);
                        // Track request: no wake time, the padded interval, the duration, and mode
                        // "track".
                        mNetManager.setQ30XExternalControl(mImei, mOid, mToken, null, paddedInterval, duration, "track");
                    } catch (NumberFormatException e) {
                        mStringMessage = "输入有误";
                        sendFailure("输入有误");
                        Log.i(TAG, "errer argument intervalS=" + intervalS + ", durationS" + durationS);
                    }
                }
            }
        } else {
            String intervalS = mEditTextInterval.getText().toString();
            // Strips the unit from the popup label, so "01h" becomes "01" and parses to 1.
            String durationS = mTextViewDuration.getText().toString().replace("h", "");
            if (RegularU.isEmpty(intervalS)) {
                mStringMessage = "请设置时间参数";
                sendFailure("请设置时间参数");
            } else if (RegularU.isEmpty(durationS)) {
                mStringMessage = "请设置时间参数";
                sendFailure("请设置时间参数");
            } else {
                try {
                    int interval = Integer.valueOf(intervalS);
                    int duration = Integer.valueOf(durationS);
                    // The duration in hours is turned into minutes and must exceed the interval.
                    // For example, with "01h" an interval of 90 is refused because 60 <= 90, and
                    // an interval of 59 passes.
                    if (duration * 60 <= interval) {
                        mStringMessage = "时间输入有误";
                        sendFailure("时间输入有误");
                        return;
                    }
                    showLoading();
                    String paddedInterval = String.format(Locale.CHINA, "%03d", interval);
                    // The timing request also carries deviceType, unlike the two Q30X requests.
                    mNetManager.setTiming(mImei, mOid, mToken, paddedInterval, duration, deviceType);
                } catch (ClassCastException e) {
                    mStringMessage = "输入有误";
                    sendFailure("输入有误");
                    Log.i(TAG, "errer argument intervalS=" + intervalS + ", durationS" + durationS);
                }
            }
        }
    }

    /**
     * 设置成功
     */
    private void successDialog() {
        // Closes any earlier failure or success dialog so dialogs never stack and mViewDialog
        // refers to the one on screen.
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
        TextView tvSend = view.findViewById(R.id.tv_dialog_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                // 清空数据
                mTextViewDuration.setText("01h");
                mEditTextInterval.setText(null);
            }
        });
        mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();

    }

    /**
     * Used in two ways: directly by setTiming for local validation errors, where no loading dialog
     * is open, and by MyHandler for server refusals and unparseable replies.
     */
    private void sendFailure(String msg) {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView message = view.findViewById(R.id.tv_dialog_send_failure);
        TextView send = view.findViewById(R.id.tv_dialog_send_failure_ensure);
        message.setText(msg);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });
        mViewDialog = ViewDialog.with(TimingActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();
    }


    /**
     * Created in init with the no-argument constructor on the thread that runs onCreate, so
     * handleMessage shows dialogs on that thread whatever thread the NetManager callbacks use.
     */
    private class MyHandler extends Handler {
        /**
         * A code kept apart from 1, 2 and 3 and handled the same way as a server refusal (case 2).
         */
        private final int DATA_ERROR = 0x8888;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);

            // Clears the loading spinner and any open dialog before the result is shown, so each
            // reply leaves exactly one new dialog or a toast.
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
                case DATA_ERROR:
                case 2:
                    sendFailure(mStringMessage);
                    break;
                // A network failure shows the fixed network-error text as a toast instead of a
                // dialog.
                case 3:
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }
}
