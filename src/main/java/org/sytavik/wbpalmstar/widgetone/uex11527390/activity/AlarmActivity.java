/*
 * Lets the user pick up to four times of day, shows each as HH:mm in one of four rows, and submits
 * the filled rows as a JSON list through NetManager, together with the token, oid, imei and device
 * type gathered in init. onCreate must run init before setEventListener, because the listeners are
 * attached to views and objects that init fills in. A row click stores its number in mPosition and
 * opens a picker, and the picker's confirm button writes into the row that mPosition names. The
 * network callback stores a text in mStringMessage and posts a code to MyHandler, which reads that
 * text and shows a success dialog, a toast or a failure dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 功能：闹钟设置
 */
public class AlarmActivity extends AppCompatActivity {

    /**
     * Log tag
     */
    private static final String TAG = "AlarmActivity";

    /**
     * 标题栏
     */
    private ImageView mImageViewBack;//返回按钮
    private TextView mTextViewReset;//重置按钮

    /**
     * 主页控件
     */
    private TableRow mTableRow1;//时间选择行1
    private TableRow mTableRow2;//时间选择行2
    private TableRow mTableRow3;//时间选择行3
    private TableRow mTableRow4;//时间选择行4
    private TextView mTextView1;//时间输入框1
    private TextView mTextView2;//时间输入框2
    private TextView mTextView3;//时间输入框3
    private TextView mTextView4;//时间输入框4
    private Button mButtonSend;//完成按钮

    /**
     * 弹窗部分
     */
    private BottomDialog mBottomDialog;//底部滑动弹窗
    private TimePicker mTimePicker;//时间选择器
    /**
     * Overwritten on every picker confirm and read only to build the HH:mm text, so they hold the
     * last confirmed time, not per-row values.
     */
    private int mHour = 0;//TimePicker选择的小时
    private int mMin = 0;//TimePicker选择的分钟

    /**
     * 标识位置
     * 1：时间选择行1
     * 2：时间选择行2
     * 3：时间选择行3
     * 4：时间选择行4
     */
    private int mPosition = 0;

    /**
     * 网络处理部分
     */
    private NetManager mNetManager;//网络请求
    /**
     * Token and oid come from SharedManager; imei and device type come from intent extras and are
     * null when the caller did not supply them, and they are passed on unchecked to setAlarm.
     */
    private String mToken;//登录凭证
    private int mOid;//oid
    private String mImei;//设备imei
    private String deviceType;//设备型号

    /**
     * 服务器返回的消息
     */
    private String mStringMessage = "网络请求失败，请检查网络！";

    /**
     * Handler处理
     */
    private MyHandler myHandler;//自定义Handler
    /**
     * Holds whichever dialog sendDialog or sendFailure showed last; each of them dismisses the old
     * one before replacing the field.
     */
    private ViewDialog mViewDialog;//ViewDialog

    /**
     * Toast处理
     */
    private ToastU mToastU;

    /**
     * SP
     */
    private SharedManager mSharedManager;

    /**
     * 初始化Activity相关设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Hides the app bar only when the theme supplies one; getSupportActionBar returns null
        // otherwise.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Translucent status lets the layout draw under the status bar, which the custom title bar
        // in this layout relies on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //初始化各个控件
        init();
        //设置监听事件
        setEventListener();

    }

    /**
     * 功能：
     * 1.初始化各个控件
     * 2.初始化各个对象
     * 3.获取Intent传递的数据
     */
    private void init() {
        //标题栏
        mImageViewBack = findViewById(R.id.iv_activity_alarm_title_back);//返回按钮
        mTextViewReset = findViewById(R.id.tv_activity_alarm_title_reset);//重置按钮

        //时间选择行
        mTableRow1 = findViewById(R.id.tr_activity_alarm_1);//时间选择行1
        mTableRow2 = findViewById(R.id.tr_activity_alarm_2);//时间选择行2
        mTableRow3 = findViewById(R.id.tr_activity_alarm_3);//时间选择行3
        mTableRow4 = findViewById(R.id.tr_activity_alarm_4);//时间选择行4

        //时间输入框
        mTextView1 = findViewById(R.id.tv_activity_alarm_1);//时间输入框1
        mTextView2 = findViewById(R.id.tv_activity_alarm_2);//时间输入框2
        mTextView3 = findViewById(R.id.tv_activity_alarm_3);//时间输入框3
        mTextView4 = findViewById(R.id.tv_activity_alarm_4);//时间输入框4

        //布局按钮
        mButtonSend = findViewById(R.id.btn_activity_alarm_send);//设置按钮

        //初始化各个对象
        mNetManager = new NetManager(this);//网络请求
        // Must exist before the token and oid are read a few lines below.
        mSharedManager = new SharedManager(this);
        //Handler处理
        myHandler = new MyHandler();
        // The Handler built just above takes the looper of the thread running onCreate, the main
        // thread, so handleMessage can touch views whatever thread the network callback uses.
        mToastU = new ToastU(this);//初始化

        //获取Token
        mToken = mSharedManager.getToken();
        //获取oid
        mOid = mSharedManager.getOid();

        //intent传递数据
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so both fields may stay null.
        mImei = intent.getStringExtra("intent_imei");//设备imei
        deviceType = intent.getStringExtra("intent_device_type");//设备型号

    }

    /**
     * 功能：设置监听事件
     */
    private void setEventListener() {

        /**
         * 点击事件
         */
        //返回按钮点击事件
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default behaviour this finishes the activity.
                onBackPressed();
            }
        });

        //重置按钮点击事件
        mTextViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all four texts makes setAlarm read empty strings and skip every row
                // until new times are picked.
                mTextView1.setText(null);
                mTextView2.setText(null);
                mTextView3.setText(null);
                mTextView4.setText(null);
            }
        });

        //时间选择行点击事件
        mTableRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is set before the picker opens because the confirm handler reads it
                // later to choose the target row.
                mPosition = 1;
                showTimePicker();
            }
        });
        mTableRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 2;
                showTimePicker();
            }
        });
        mTableRow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 3;
                showTimePicker();
            }
        });
        mTableRow4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = 4;
                showTimePicker();
            }
        });

        //完成按钮点击事件
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and submission both happen in setAlarm; this only triggers it.
                setAlarm();
            }
        });

        /**
         * 网络请求监听
         */
        mNetManager.setOnAlarmListener(new OnAlarmListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    // If result is null or empty Gson returns null, the isSuccess call below
                    // throws, and the catch turns it into code 2 with the data-error text.
                    AlarmBean alarmBean = gson.fromJson(result, AlarmBean.class);

                    if (!alarmBean.isSuccess()) {//返回false
                        // The server's message is stored before the message is posted because
                        // MyHandler reads mStringMessage when it handles code 3.
                        mStringMessage = alarmBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                        return;
                    }

                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Any parse or field-access exception ends here, so a malformed reply shows a
                    // toast rather than a dialog.
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure() {
                // Resets the text because an earlier server reply may have replaced it with its
                // own message.
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * 功能：展示时间选择器
     */
    private void showTimePicker() {

        // A new dialog and picker are built on every row click; the field keeps the latest so both
        // buttons can dismiss it.
        mBottomDialog = new BottomDialog();
        View view = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.dialog_time_picker, null);

        mTimePicker = view.findViewById(R.id.tp_dialog_time_picker);
        // In 24-hour mode getCurrentHour gives 0 to 23, which fits the two-digit hour format
        // below.
        mTimePicker.setIs24HourView(true);//24小时制
        Button btnEnsure = view.findViewById(R.id.btn_dialog_time_picker_ensure);//确认按钮
        Button btnCancel = view.findViewById(R.id.btn_dialog_time_picker_cancel);//取消按钮

        //确定按钮点击事件
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHour = mTimePicker.getCurrentHour();
                mMin = mTimePicker.getCurrentMinute();
                // Zero-padded, so hour 7 and minute 5 give "07:05"; the fixed locale keeps the
                // digits ASCII.
                String time = String.format(Locale.CHINA, "%02d:%02d", mHour, mMin);
                Log.i(TAG, "onClick: -->" + time);

                // With mPosition 0 or any value outside 1 to 4 no row changes, but the dialog is
                // still dismissed.
                switch (mPosition) {
                    case 1:
                        mTextView1.setText(time);
                        break;
                    case 2:
                        mTextView2.setText(time);
                        break;
                    case 3:
                        mTextView3.setText(time);
                        break;
                    case 4:
                        mTextView4.setText(time);
                        break;
                }
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
            }
        });

        //取消按钮点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
            }
        });

        mBottomDialog.setContentView(view);
        // Not cancelable, so only the confirm and cancel buttons close the picker.
        mBottomDialog.setCancelable(false);
        // Uses the platform fragment manager, not the support one.
        mBottomDialog.show(getFragmentManager(), "TimePicker");

    }

    /**
     * 功能：
     * 1.设置闹钟时间类
     * 2.将选择的时间转化为json
     * 3.提交到服务器
     */
    private void setAlarm() {

        //1.时间处理
        //定时开关时间1
        String text1 = mTextView1.getText().toString().replace(":", "");
        //定时开关时间2
        String text2 = mTextView2.getText().toString().replace(":", "");
        //定时开关时间3
        String text3 = mTextView3.getText().toString().replace(":", "");
        //定时开关时间4
        String text4 = mTextView4.getText().toString().replace(":", "");

        //2.判空写入bean
        List<ClockBean> clockBeans = new ArrayList<>();
        // Colons were removed above, so "07:05" becomes "0705"; rows left empty give "" and are
        // skipped. List order follows the rows with gaps closed, so filling rows 1 and 3 gives two
        // entries, row 1 first.
        if (!RegularU.isEmpty(text1)) {
            //获取时间1并写入bean
            ClockBean clockBean1 = new ClockBean();
            clockBean1.setClock(text1);
            clockBeans.add(clockBean1);
        }
        // The bean is added before setClock is called, which still works because the list holds
        // the same object that is then filled.
        if (!RegularU.isEmpty(text2)) {
            //获取时间2并写入bean
            ClockBean clockBean2 = new ClockBean();
            //写入集合
            clockBeans.add(clockBean2);
            //写入定时开关时间2
            clockBean2.setClock(text2);
        }
        if (!RegularU.isEmpty(text3)) {
            //获取时间3并写入bean
            ClockBean clockBean3 = new ClockBean();
            clockBean3.setClock(text3);
            clockBeans.add(clockBean3);
        }
        if (!RegularU.isEmpty(text4)) {
            //获取时间4并写入bean
            ClockBean clockBean4 = new ClockBean();
            clockBean4.setClock(text4);
            clockBeans.add(clockBean4);
        }

        Log.i(TAG, "setAlarm: clockBeans-->" + clockBeans);
        //判断集合是否为空
        if (clockBeans.size() == 0) {
            // With no row filled, a local failure dialog is shown and no request is sent.
            sendFailure("请设置时间参数");
            return;
        }


        String json;
        //3.转化为json
        Gson gson = new Gson();
        json = gson.toJson(clockBeans);
        // Gson turns the list into a JSON array with one object per filled row; the reply comes
        // back through the OnAlarmListener set in setEventListener.
        Log.i(TAG, "setAlarm: json-->" + json);
        //4.提交到服务器
        mNetManager.setAlarm(mImei, mOid, mToken, json, deviceType);
    }


    /**
     * Message codes: 1 success dialog, 2 toast for a network failure or an unreadable reply, 3
     * server-reported failure dialog.
     * Every message first dismisses the current ViewDialog.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 1, 2 and 3 only dismiss the current dialog and then fall through
            // the switch unhandled.
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);

            //关闭指示器弹窗
            if (mViewDialog != null) {
                mViewDialog.dismiss();
            }

            switch (msg.what) {
                case 1://设置成功
                    sendDialog();
                    break;
                case 2://网络请求失败或数据错误
                    mToastU.showToast(mStringMessage);
                    break;
                case 3://设置失败
                    sendFailure(mStringMessage);
                    break;
            }
        }
    }

    /**
     * 功能：设置成功弹窗
     */
    private void sendDialog() {
        // When called through MyHandler the dialog is already dismissed; this check covers a
        // dialog still open when the method runs.
        if (mViewDialog != null) {
            //关闭指示器弹窗
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.dialog_send, null);
        TextView textViewEnsure = view.findViewById(R.id.tv_dialog_send);

        textViewEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                // Confirming success clears all four rows, so the next submission starts from an
                // empty form.
                mTextView1.setText(null);
                mTextView2.setText(null);
                mTextView3.setText(null);
                mTextView4.setText(null);
            }
        });

        // Not cancelable, so the user must tap the confirm text, which also clears the rows.
        mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * 功能：发送失败弹窗
     *
     * @param message 弹窗信息
     */

    private void sendFailure(String message) {

        // setAlarm calls this directly, not through MyHandler, so this dismissal is what closes a
        // previous dialog on that path.
        if (mViewDialog != null) {
            //关闭指示器弹窗
            mViewDialog.dismiss();
        }
        //布局设置
        View view = LayoutInflater.from(AlarmActivity.this).inflate(R.layout.dialog_send_failure, null);
        TextView textViewMessage = view.findViewById(R.id.tv_dialog_send_failure);
        TextView textViewEnsure = view.findViewById(R.id.tv_dialog_send_failure_ensure);
        //赋值
        textViewMessage.setText(message);

        // Only closes the dialog; unlike the success dialog it leaves the chosen times in place so
        // the user can resend.
        textViewEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });

        // The new dialog replaces the field, so later dismiss calls act on this one.
        mViewDialog = ViewDialog.with(this)
                .setView(view)
                .setCancelable(false)
                .show();
    }


}
