/*
 * Lets the user pick alarm times for a device and upload them. The table tbAlarm holds one
 * inflated row per alarm. Tapping a row stores its index in mPosition and opens a 24-hour time
 * picker, whose confirm button writes "HH:mm" into that row. Send collects the non-empty row texts
 * into ClockBean objects, serialises them with Gson and hands them to NetManager. The listener
 * registered in setEventListener parses the reply, stores text in mStringMessage and posts a code
 * that MyHandler turns into a dialog or toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;
import com.yundian.bottomdialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AlarmBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ClockBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnAlarmListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class AlarmNewActivity extends AppCompatActivity {

    private static final String TAG = "AlarmActivity";
    /**
     * 标题栏
     */
    private ImageView mImageViewBack;
    private TextView mTextViewReset;

    /**
     * 闹钟管理显示
     */
    private TableLayout tbAlarm;

    private TextView tvTip;
    private Button mButtonSend;
    private Button btnAddAlarm;
    /**
     * Index i supplies the label suffix for row i. Having twelve entries caps the table at twelve
     * rows, which the add button enforces by stopping at 12.
     */
    private final String[] alarmNumbers={
            "一" ,"二", "三" ,"四", "五", "六" ,"七" ,"八", "九" ,"十", "十一", "十二"
    };

    private BottomDialog mBottomDialog;
    private TimePicker mTimePicker;
    /**
     * mHour and mMin hold the last confirmed picker time and are only used to format that row's
     * text.
     */
    private int mHour = 0;
    private int mMin = 0;
    private String mToken;
    private SharedManager mSharedManager;

    private String mImei;
    private int mOid;

    /**
     * Read by MyHandler for codes 2 and 3. Every network callback overwrites it before posting the
     * code.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";
    private MyHandler myHandler;
    private NetManager mNetManager;

    private ToastU mToastU;
    private ViewDialog mViewDialog;

    /**
     * Index of the row the open picker will fill. Row click listeners set it just before
     * showTimePicker, and the confirm button reads it.
     */
    private int mPosition = 0;
    /**
     * Together with the IMEI prefix, decides whether rows can be added and whether colons are kept
     * in the times sent.
     */
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_new);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        /* 设置状态栏透明 */
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // init must run first because the listeners attach to views and managers it creates.
        init();
        setEventListener();
    }

    private void init() {
        mImageViewBack = findViewById(R.id.iv_activity_alarm_title_back);
        mTextViewReset = findViewById(R.id.tv_activity_alarm_title_reset);

        tbAlarm = findViewById(R.id.tb_alarms);

        tvTip = findViewById(R.id.tv_alarm_tip);
        btnAddAlarm = findViewById(R.id.btn_add_alarm);
        mButtonSend = findViewById(R.id.btn_activity_alarm_send);

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        // Created here on the UI thread, so handleMessage runs there and may touch views and
        // dialogs.
        myHandler = new MyHandler();
        mToastU = new ToastU(this);

        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();

        Intent intent = getIntent();
        mImei = intent.getStringExtra("intent_imei");
        deviceType = intent.getStringExtra("intent_device_type");
        // Both branches build four rows. Only type "Q30X" with an IMEI starting "8681" gets the
        // add button and the longer tip; setAlarm repeats the same test to keep colons.
        if (deviceType.equals("Q30X") && mImei.startsWith("8681")){
            initViews(4);
            btnAddAlarm.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.alarm_info_more);
        }else{
            initViews(4);
            btnAddAlarm.setVisibility(View.GONE);
            tvTip.setText(R.string.alarm_info);
        }
    }

    private  void initViews( int count){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clearing first keeps each row's child index equal to its loop index, which the picker's
        // getChildAt(mPosition) relies on.
        tbAlarm.removeAllViews();
        for (int i = 0; i < count; i++) {
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.layout_alarm_part, null);

            TableRow row = layout.findViewById(R.id.tr_alarm_part_row);
            TextView tvName = layout.findViewById(R.id.tv_alarm_part_name);
            TextView tvContent = layout.findViewById(R.id.tv_alarm_part_content);

            tvName.setText("闹钟" + alarmNumbers[i]);
            // A per-iteration copy so each listener captures its own index; tapping the third row
            // sets mPosition to 2.
            final int posi = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPosition = posi;
                    showTimePicker();
                }
            });

            tbAlarm.addView(layout);
        }
    }

    private void setEventListener() {
        /* 返回 */
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /* 重置 */
        mTextViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the displayed times are cleared. Nothing is sent until the user presses
                // send.
                for (int i = 0; i < tbAlarm.getChildCount(); i++) {
                    TextView tvContent = tbAlarm.getChildAt(i).findViewById(R.id.tv_alarm_part_content);
                    tvContent.setText(null);
                }
            }
        });

        btnAddAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The new row's index is the current child count. With 4 rows, it becomes index 4
               // and is labelled with alarmNumbers[4]. The check keeps posi within the 12-entry
               // label array.
               if (tbAlarm.getChildCount() < 12){
                   int posi = tbAlarm.getChildCount();

                   FrameLayout layout = (FrameLayout) LayoutInflater.from(AlarmNewActivity.this)
                           .inflate(R.layout.layout_alarm_part, null);

                   TableRow row = layout.findViewById(R.id.tr_alarm_part_row);
                   TextView tvName = layout.findViewById(R.id.tv_alarm_part_name);
                   TextView tvContent = layout.findViewById(R.id.tv_alarm_part_content);

                   tvName.setText("闹钟" + alarmNumbers[posi]);
                   row.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           mPosition = posi;
                           showTimePicker();
                       }
                   });

                   tbAlarm.addView(layout);

                   // Hides the button once the table is full, so no further taps reach this
                   // handler.
                   if (tbAlarm.getChildCount() == 12){
                       btnAddAlarm.setVisibility(View.GONE);
                   }

               }
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlarm();
            }
        });

        // The listener only stores text and posts codes; all dialogs and toasts are shown later in
        // MyHandler.handleMessage.
        mNetManager.setOnAlarmListener(new OnAlarmListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                // Any exception while parsing or reading the bean, such as malformed JSON or a
                // null result, is reported as code 2 with the data-error text.
                try {
                    Gson gson = new Gson();
                    AlarmBean alarmBean = gson.fromJson(result, AlarmBean.class);
                    // Code 1 shows the sent dialog. Code 3 shows the server's message in the
                    // failure dialog.
                    if (alarmBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        mStringMessage = alarmBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(2);
            }
        });

    }

    private void showTimePicker() {
        // A new dialog is built on every row tap. mBottomDialog always refers to the latest one,
        // which the confirm and cancel buttons dismiss.
        mBottomDialog = new BottomDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);

        mTimePicker = view.findViewById(R.id.tp_dialog_time_picker);
        mTimePicker.setIs24HourView(true);

        Button btnEnsure = view.findViewById(R.id.btn_dialog_time_picker_ensure);
        Button btnCancel = view.findViewById(R.id.btn_dialog_time_picker_cancel);

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHour = mTimePicker.getCurrentHour();
                mMin = mTimePicker.getCurrentMinute();
                // For example, 7 and 5 give "07:05". The fixed locale keeps the digits ASCII
                // whatever the device language.
                String time = String.format(Locale.CHINA,"%02d:%02d",mHour,mMin);
                Log.i(TAG, "onClick: -->" + time);

                // Uses mPosition as it stands at confirm time, which is the row that opened this
                // picker.
                TextView tvTime = tbAlarm.getChildAt(mPosition).findViewById(R.id.tv_alarm_part_content);
                tvTime.setText(time);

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
        // Not cancelable, so the dialog closes only through its confirm or cancel button.
        mBottomDialog.setCancelable(false);
        mBottomDialog.show(getFragmentManager(), "TimePicker");
    }

    private void setAlarm() {
        List<ClockBean> clockBeans = new ArrayList<>();
        for (int i = 0; i < tbAlarm.getChildCount(); i++) {
            TextView tvAlarm = tbAlarm.getChildAt(i).findViewById(R.id.tv_alarm_part_content);
            String time = tvAlarm.getText().toString();
            // For every device except the add-capable kind, "07:05" is sent as "0705"; the
            // add-capable kind sends "07:05" unchanged.
            if (!deviceType.equals("Q30X") || !mImei.startsWith("8681")){
                time = time.replace(":","");
            }
            // Empty rows are skipped, so the list holds only set alarms in row order. A gap does
            // not keep its position, so rows 1 and 3 set are sent as two consecutive entries.
            if (!RegularU.isEmpty(time)){
                ClockBean clockBean = new ClockBean();
                clockBean.setClock(time);
                clockBeans.add(clockBean);
            }
        }

        Log.i(TAG, "setAlarm: clockBeans-->" + clockBeans);
        // With every row empty, no request is made and the failure dialog asks for times.
        if (clockBeans.size() == 0) {
            sendFailure("请设置时间参数");
            return;
        }

        // Produces a JSON array with one object per set alarm.
        String json = new Gson().toJson(clockBeans);
        Log.i(TAG, "setAlarm: json-->" + json);

        // The reply arrives through the OnAlarmListener registered in setEventListener.
        mNetManager.setAlarm(mImei,mOid,mToken,json,deviceType);
    }

    private void sendDialog() {
        // Any earlier dialog is dismissed, so only one ViewDialog is visible; mViewDialog is then
        // replaced by the new one.
        if (this.mViewDialog != null) {
            this.mViewDialog.dismiss();
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);

        TextView tvEnsure = view.findViewById(R.id.tv_dialog_send);

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mViewDialog != null){
                   mViewDialog.dismiss();
               }
               //清空闹钟
                for (int i = 0; i < tbAlarm.getChildCount(); i++) {
                    TextView tvAlarm = tbAlarm.getChildAt(i).findViewById(R.id.tv_alarm_part_content);
                    tvAlarm.setText(null);
                }
            }
        });

        // Not cancelable, so only the button closes the dialog and clears the rows.
        this.mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * Used both for the local empty-list check and for server refusals (code 3); it replaces any
     * dialog already shown.
     */
    private void sendFailure(String msg) {
        if (this.mViewDialog != null) {
            this.mViewDialog.dismiss();
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);

        TextView tvMessage = view.findViewById(R.id.tv_dialog_send_failure);
        TextView tvEnsure = view.findViewById(R.id.tv_dialog_send_failure_ensure);

        tvMessage.setText(msg);

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });

        this.mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * Maps codes to UI: 1 shows the sent dialog, 2 shows a toast and 3 shows the failure dialog.
     * Any open dialog is dismissed first, and unknown codes only do that.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("AlarmActivity", "handleMessage: -->" + msg.what);

            if (mViewDialog != null) {
                mViewDialog.dismiss();
            }

            switch (msg.what) {
                case 1:
                    sendDialog();
                    break;
                case 2:
                    mToastU.showToast(mStringMessage);
                    break;
                case 3:
                    sendFailure(mStringMessage);
                    break;
            }
        }
    }

}
