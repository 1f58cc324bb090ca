/*
 * Builds the device command screen. init reads the device type, mode and IMEI from the launching
 * intent and the login data kept by SharedManager, then fills the command list. setEventListener
 * wires row clicks, the countdown timer and NetManager's reply listeners. A click opens another
 * screen, asks for confirmation and then sends a command, or sends a restart or oil command at
 * once behind a countdown dialog. The timer's end and every reply listener post a code to
 * MyHandler, leaving any text in mMessage, and the handler replaces the one tracked dialog with a
 * result dialog or a toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.ControlAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.BaseBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.RestartBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TimingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterControlData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnRestartListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.EquipU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimerU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.TipDialog;

public class ControlActivity extends BaseActivity {

    private static final String TAG = "ControlActivity";

    private ListView mListView;
    private ControlAdapter mControlAdapter;
    private List<AdapterControlData> mAdapterControlDataList;

    /**
     * Taken from the "key_imei" intent extra and passed unchanged to every request and every
     * screen opened from here.
     */
    private String mImei = "";
    private String deviceType;
    /**
     * mToken, mOid and mCid are read once in init from SharedManager and reused for every request,
     * so a later change to the stored login is not seen until the screen is recreated.
     */
    private String mToken = "";
    private int mOid, mCid;

    /**
     * One countdown shared by the restart and oil flows. The command rows sent through
     * startControl never start it.
     */
    private TimerU mTimerU;
    private NetManager mNetManager;
    private MyHandler myHandler;
    private ToastU mToastU;
    private SharedManager mSharedManager;
    private ViewDialog mViewDialog;//showing dialog

    /**
     * Replaced each time a sending dialog is built, so the tick listener always writes into the
     * newest dialog.
     */
    private TextView mTextViewSendingTime, mTextViewSending;

    private int ifCutOffOil;//the state of electric machine--->0：recover；1：cutOff
    /**
     * Written by the reply listeners and the timer before they post a code, then read by MyHandler
     * when it builds the dialog text.
     */
    private String mMessage = "";//result

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setEventListener, because the listeners are attached to the list,
        // timer and NetManager objects that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        init();
        setEventListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown so no timeout is posted while the screen is paused. A reply that
        // arrives later is still delivered to the handler.
        mTimerU.cancel();
        Log.i(TAG, "onPause: ");
    }

    /**
     * 初始化
     */
    private void init() {
        setTitleText("指令下发");

        mListView = findViewById(R.id.lv_activity_control);
        mAdapterControlDataList = new ArrayList<>();

        Intent intent = getIntent();
        // controlType must be present, because equals and contains are called on it below. A
        // missing "key_model" extra counts as model 1.
        String controlType = intent.getStringExtra("key_control_type");
        int controlModel = intent.getIntExtra("key_model", 1);
        mImei = intent.getStringExtra("key_imei");

        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mCid = mSharedManager.getCid();

        deviceType = controlType;

        // Boolean-only entries carry no text or id here. They are put at the head and tail of the
        // list and between command groups.
        mAdapterControlDataList.add(new AdapterControlData(true));

        // Model 1 shows restart plus optional oil rows, or for type "QXS" its four special
        // commands. Every other model goes to the timing and mode branch.
        if (1 == controlModel) {
            if (controlType.equals("QXS")) {
                mAdapterControlDataList.add(new AdapterControlData("设置点名模式", 9016));
                mAdapterControlDataList.add(new AdapterControlData("设置智能追车模式", 9017));
                mAdapterControlDataList.add(new AdapterControlData("设置定时模式", 9018));
                mAdapterControlDataList.add(new AdapterControlData("获取定位指令", 9019));
            } else {
                mAdapterControlDataList.add(new AdapterControlData("有线设备重启", 9001));
                mAdapterControlDataList.add(new AdapterControlData(true));
                // The two oil rows appear only when all three checks pass: newest-login flag 0,
                // the stored cut-off-oil flag set, and EquipU accepting this type against the
                // stored cut-off-oil type.
                if (0 == mSharedManager.getNewestLogin() && mSharedManager.isNeedCutOffOil() && EquipU.isControl(controlType, mSharedManager.getCutOffOilType())) {
                    mAdapterControlDataList.add(new AdapterControlData("断油电", 9011));
                    mAdapterControlDataList.add(new AdapterControlData(true));
                    mAdapterControlDataList.add(new AdapterControlData("恢复油电", 9012));
                    mAdapterControlDataList.add(new AdapterControlData(true));
                }
            }
            mAdapterControlDataList.add(new AdapterControlData("指令发送记录", 9010));

        } else {

            // With newest-login flag 1, only row 9008 is added. The week row is skipped too, since
            // its check sits in the other branch.
            if (mSharedManager.getNewestLogin() == 1) {
                mAdapterControlDataList.add(new AdapterControlData("设置定时模式", 9008));
            } else {
                // A "Q30X" whose IMEI does not start with "8681" skips this branch. "Q30X" does
                // not contain "QX", so it ends in the last else and gets rows 9002 and 9003.
                if (controlType.equals("Q30X") && mImei.startsWith("8681")) {
                    mAdapterControlDataList.add(new AdapterControlData("设置闹钟模式", 9002));
                    mAdapterControlDataList.add(new AdapterControlData("设置省电模式", 9025));
                    mAdapterControlDataList.add(new AdapterControlData("设置追踪模式", 9026));
                } else if (controlType.equals("Q5S") || controlType.equals("Q5X")) {
                    mAdapterControlDataList.add(new AdapterControlData("设置连续模式", 9021));
                    mAdapterControlDataList.add(new AdapterControlData("设置预寻车模式", 9022));
                    mAdapterControlDataList.add(new AdapterControlData("设置常规模式", 9023));
                    mAdapterControlDataList.add(new AdapterControlData("设置定位模式", 9024));
                } else {
                    if (controlType.contains("QX")) {
                        mAdapterControlDataList.add(new AdapterControlData("设置定时启动", 9006));
                        mAdapterControlDataList.add(new AdapterControlData("设置实时启动", 9007));
                    } else {
                        mAdapterControlDataList.add(new AdapterControlData("设置闹钟模式", 9002));
                        mAdapterControlDataList.add(new AdapterControlData("设置定时模式", 9003));
                    }

                }

                // Checked after any of the three type branches, so the week row can follow
                // whichever mode rows were added.
                if (EquipU.hasWeek(controlType))
                    mAdapterControlDataList.add(new AdapterControlData("设置星期模式", 9004));

            }


            mAdapterControlDataList.add(new AdapterControlData(true));
            mAdapterControlDataList.add(new AdapterControlData("定位时间记录", 9005));
            mAdapterControlDataList.add(new AdapterControlData("指令发送记录", 9010));
        }
        mAdapterControlDataList.add(new AdapterControlData(true));
        // The adapter gets the same list object, which lets click positions index
        // mAdapterControlDataList directly. This only holds while the list stays unchanged after
        // this point.
        mControlAdapter = new ControlAdapter(this, mAdapterControlDataList);
        mListView.setAdapter(mControlAdapter);

        mTimerU = new TimerU(30);
        mNetManager = new NetManager(this);
        // Created here during onCreate, so its messages are handled on the UI thread.
        myHandler = new MyHandler();
        mToastU = new ToastU(this);

    }

    /**
     * set event listener
     */
    private void setEventListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the click position as an index into the backing list. This matches as long
                // as the ListView has no header rows.
                AdapterControlData adapterControlData = mAdapterControlDataList.get(position);

                Log.i(TAG, "onItemClick: " + adapterControlData.getControlId());

                switch (adapterControlData.getControlId()) {

                    case 9001:

                        // Restart is sent at once, with no confirmation dialog.
                        startSending();

                        break;

                    case 9002:

                        // Mode screens get both the IMEI and the device type. The history and
                        // timing screens for 9005, 9006, 9008 and 9010 get only the IMEI.
                        startActivity(new Intent(ControlActivity.this, AlarmNewActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType));


                        break;

                    case 9003:

                        startActivity(new Intent(ControlActivity.this, TimingActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                        );

                        break;

                    case 9004:

                        startActivity(new Intent(ControlActivity.this, WeekActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                        );

                        break;

                    case 9005:

                        startActivity(new Intent(ControlActivity.this, LocateHistoryActivity.class)
                                .putExtra("intent_imei", mImei)
                        );

                        break;

                    case 9006:

                        startActivity(new Intent(ControlActivity.this, TimingActivity1.class).putExtra("intent_imei", mImei));

                        break;

                    case 9007:

                        // This command and rows 9016, 9017, 9019 and 9021 go through the
                        // confirmation dialog in startControl before anything is sent.
                        startControl(9007, getResources().getString(R.string.tip_send_control));

                        break;

                    case 9008:

                        startActivity(new Intent(ControlActivity.this, TimingTrailerActivity.class).putExtra("intent_imei", mImei));

                        break;

                    case 9010:

                        startActivity(new Intent(ControlActivity.this, HistoryActivity.class)
                                .putExtra("intent_imei", mImei));

                        break;

                    case 9011:

                        // 1 asks for a cut-off and 0 for a recovery. The value is kept in
                        // ifCutOffOil so the success dialog title can match it.
                        cutOffOrRecoverOil(1);

                        break;

                    case 9012:

                        cutOffOrRecoverOil(0);

                        break;

                    case 9016:

                        startControl(9016, getResources().getString(R.string.tip_send_roll_call));

                        break;

                    case 9017:

                        startControl(9017, getResources().getString(R.string.tip_send_chase_car));

                        break;
                    case 9018://特殊命令--设置定时模式

                        // TimingSpecialActivity is shared by 9018 and 9020, which differ only in
                        // the int passed as "intent_control_name".
                        startActivity(new Intent(ControlActivity.this, TimingSpecialActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", 9018));

                        break;

                    case 9019://特殊命令--获取位置

                        startControl(9019, getResources().getString(R.string.tip_send_get_location));

                        break;

                    case 9020:

                        startActivity(new Intent(ControlActivity.this, TimingSpecialActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", 9020));

                        break;

                    case 9021://无线指令--设置连续模式

                        startControl(9021, getResources().getString(R.string.tip_send_continuous_control));

                        break;

                    case 9022://无线指令--设置预寻车模式

                        // The three wireless mode rows share ControlSetActivity and are told apart
                        // by the int id in "intent_control_name".
                        startActivity(new Intent(ControlActivity.this, ControlSetActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", 9022));

                        break;

                    case 9023://无线指令--设置常规模式

                        startActivity(new Intent(ControlActivity.this, ControlSetActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", 9023));

                        break;

                    case 9024://无线指令--设置定位模式

                        startActivity(new Intent(ControlActivity.this, ControlSetActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", 9024));

                        break;

                    case 9025://设置省电模式

                        // Here "intent_control_name" holds a String, not an int as in the
                        // TimingSpecialActivity and ControlSetActivity cases, so the receiver must
                        // read it by type.
                        startActivity(new Intent(ControlActivity.this, TimingActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", "省电模式"));
                        break;

                    case 9026://设置追踪模式
                        startActivity(new Intent(ControlActivity.this, TimingActivity.class)
                                .putExtra("intent_imei", mImei)
                                .putExtra("intent_device_type",deviceType)
                                .putExtra("intent_control_name", "追踪模式"));
                        break;

                    default:
                        Log.i(TAG, "onItemClick:default-->" + adapterControlData.getControlId());
                        break;
                }
            }
        });

        //时间回调
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int second) {
                // Stays null until the first sending dialog is built. Ticks that come before then
                // are dropped.
                if (mTextViewSendingTime != null) {
                    // For example, a tick of 12 shows "12s...".
                    String time = second + "s...";
                    mTextViewSendingTime.setText(time);
                }
            }

            @Override
            public void onEnd() {
                // This exact text is what sendFailure compares against, so a timeout shows the
                // "command sent" title and not the failure title.
                mMessage = "等待超时";
                // Code 2 goes to sendFailure with sendType 0, which picks the title from this
                // message.
                myHandler.sendEmptyMessage(2);
            }
        });

        //重启指令回调
        mNetManager.setOnRestartListener(new OnRestartListener() {
            // Reply to the restart sent by reStart. A parsed reply that reports failure carries
            // its msg into the failure dialog.
            @Override
            public void onSuccess(String result) {
                try {
                    RestartBean restartBean = new Gson().fromJson(result, RestartBean.class);
                    if (!restartBean.isSuccess()) {
                        mMessage = restartBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(1);

                } catch (Exception e) {
                    // A reply that cannot be parsed is reported with code 3, the network toast.
                    // The command listeners below report the same case with code 0x8888 instead.
                    myHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });

        // Reply to the QX timing command sent for row 9007. Success posts 4, which shows "发送成功"
        // with no content text.
        mNetManager.setOnQXTimingListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    TimingBean timingBean = new Gson().fromJson(result, TimingBean.class);
                    if (!timingBean.isSuccess()) {
                        mMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(4);

                } catch (Exception e) {

                    mMessage = "数据返回错误！";
                    // The handler treats 0x8888 exactly like 2, showing this text in the failure
                    // dialog.
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });

        // Reply to setControlSpecial, used by rows 9016 and 9017.
        mNetManager.setControlSpecialListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(4);

                } catch (Exception e) {

                    mMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });

        // Reply to the location request from row 9019. Same handling as the other command
        // listeners.
        mNetManager.setControlSpecialLocationListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(4);

                } catch (Exception e) {

                    mMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });

        // Reply to reStartTrailer, used when the newest-login flag is 1. It posts the same codes
        // as the normal restart listener.
        mNetManager.setOnRestartTrailerListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    RestartBean restartBean = new Gson().fromJson(result, RestartBean.class);
                    if (!restartBean.isSuccess()) {
                        mMessage = restartBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(1);

                } catch (Exception e) {
                    myHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });

        // Reply to the cut-off and recover oil request. Unlike the others, a refusal posts 6, not
        // 2.
        mNetManager.setOnCutOffOilListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    RestartBean restartBean = new Gson().fromJson(result, RestartBean.class);
                    // The message is kept before the success check, so both outcomes show the
                    // server text: code 5 in the success content, code 6 in the failure body.
                    mMessage = restartBean.getMsg();
                    if (!restartBean.isSuccess()) {
                        myHandler.sendEmptyMessage(6);
                        return;
                    }
                    myHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);
            }
        });

        // Reply to the wireless continuous-mode command from row 9021.
        mNetManager.setControlWaredlessListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        mMessage = baseBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    myHandler.sendEmptyMessage(4);

                } catch (Exception e) {

                    mMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(3);

            }
        });
    }

    /**
     * 发送设备重启指令
     */
    private void startSending() {
        //show dialog
        View view;

        // Only one dialog is tracked at a time, so any earlier one is closed before its reference
        // is overwritten.
        if (mViewDialog != null)
            mViewDialog.dismiss();

        view = LayoutInflater.from(ControlActivity.this).inflate(R.layout.dialog_sending, null);

        mTextViewSendingTime = view.findViewById(R.id.tv_dialog_sending_time);
        mTextViewSending = view.findViewById(R.id.tv_dialog_sending);
        // Tapping the text only closes the dialog. The countdown and the request keep running, so
        // a later reply or the timeout still opens a result dialog.
        mTextViewSending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null)
                    mViewDialog.dismiss();
            }
        });

        // Not cancelable, so the back key cannot close it. Only the tappable text inside the
        // layout can.
        mViewDialog = ViewDialog.with(ControlActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();


        // Resets the countdown left over from any earlier run before the new request goes out.
        mTimerU.reStart();

        //send control send
        if (mSharedManager.getNewestLogin() == 1) {
            String account1 = mSharedManager.getAccount1();
            mNetManager.reStartTrailer(mImei, account1, mCid, mToken);
        } else
            mNetManager.reStart(mImei, mOid, mToken);
    }

    /**
     * 确认后发送指令
     *
     * @param controlCode 指令编号
     * @param tipText     提示内容
     */
    private void startControl(int controlCode, String tipText) {

        // Unlike the restart and oil flows, no sending dialog or countdown is shown. The result
        // comes only through the matching NetManager listener.
        TipDialog tipDialog = new TipDialog(ControlActivity.this, R.style.style_dialog);

        tipDialog.setTipDiaologclickListener(tipText,
                getResources().getString(R.string.ensure),
                getResources().getString(R.string.cancel),
                new TipDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        tipDialog.dismiss();

                        // Nothing is sent until the user confirms. Cancel only closes the dialog.
                        switch (controlCode) {
                            case 9016:
                                // 9016 and 9017 use the same request and differ only in the last
                                // argument, 0 versus 30.
                                mNetManager.setControlSpecial(mImei, mOid, mToken, 0);
                                break;
                            case 9017:
                                mNetManager.setControlSpecial(mImei, mOid, mToken, 30);
                                break;
                            case 9019:
                                mNetManager.setControlSpeciallocation(mImei, mOid, mToken);
                                break;
                            case 9007:
                                // Row 9007 sends an empty string and the value 2 through the QX
                                // timing request.
                                mNetManager.setQXTiming(mImei, mOid, mToken, "", 2);
                                break;
                            case 9021:
                                mNetManager.setControlWaredless(mImei, mOid, mToken, 60);
                                break;
                            default:
                                break;
                        }
                    }
                }, new TipDialog.onCancelOnclickListener() {
                    @Override
                    public void onCancelOnclick() {
                        tipDialog.dismiss();
                    }
                });

        // Touching outside the dialog does not close it, so the user must pick confirm or cancel.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * 断油和恢复油路操作
     *
     * @param ifCutOffOil 1：断油电；0：恢复油电
     */
    private void cutOffOrRecoverOil(int ifCutOffOil) {

        //show dialog
        View view;

        if (mViewDialog != null)
            mViewDialog.dismiss();

        view = LayoutInflater.from(ControlActivity.this).inflate(R.layout.dialog_sending, null);

        mTextViewSendingTime = view.findViewById(R.id.tv_dialog_sending_time);
        mTextViewSending = view.findViewById(R.id.tv_dialog_sending);
        mTextViewSending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null)
                    mViewDialog.dismiss();
            }
        });

        mViewDialog = ViewDialog.with(ControlActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();

        mTimerU.reStart();

        //send control send
        this.ifCutOffOil = ifCutOffOil;
        mNetManager.setOnCutOffOil(mToken, mOid, mCid, mImei, ifCutOffOil);

    }


    /**
     * 指令发送成功
     */
    private void sendSuccess() {

        //show dialog
        View view;

        if (mViewDialog != null)
            mViewDialog.dismiss();

        // Shown for code 1, the accepted restart. Its only control is the confirm text, which
        // closes it.
        view = LayoutInflater.from(ControlActivity.this).inflate(R.layout.dialog_send_success, null);

        TextView ensure = view.findViewById(R.id.tv_dialog_send_success_ensure);

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null)
                    mViewDialog.dismiss();
            }
        });

        mViewDialog = ViewDialog.with(ControlActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();

    }

    /**
     * 指令发送失败
     */
    private void sendFailure(String message, int sendType) {

        if (mViewDialog != null)
            mViewDialog.dismiss();

        View view = LayoutInflater.from(ControlActivity.this).inflate(R.layout.dialog_send_failure, null);

        TextView titleView = view.findViewById(R.id.tv_dialog_send_failure_title);
        TextView textView = view.findViewById(R.id.tv_dialog_send_failure);
        TextView ensureView = view.findViewById(R.id.tv_dialog_send_failure_ensure);

        // sendType 1 comes only from a refused oil command and always gets the "sent" title. With
        // sendType 0, only the timeout text gets it; any other message gets the failure title.
        if (sendType == 0) {//等待超时表示指令已下发但无消息反馈
            if ("等待超时".equals(message)) {
                titleView.setText("您的指令已下发");
            } else
                titleView.setText("指令下发失败");
        } else {
            titleView.setText("您的指令已下发");
        }

        // The body always shows the message passed in: the server msg, the timeout text or the
        // parse-error text.
        textView.setText(message);

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null)
                    mViewDialog.dismiss();
            }
        });

        mViewDialog = ViewDialog.with(ControlActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();
    }

    /**
     * 指令发送成功
     */
    private void successDialog(String title, boolean visibility) {

        if (mViewDialog != null)
            mViewDialog.dismiss();

        // Used for code 4 with no content and for code 5 with the oil reply text.
        View view = LayoutInflater.from(ControlActivity.this).inflate(R.layout.dialog_send, null);

        TextView ensureView = view.findViewById(R.id.tv_dialog_send);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);

        titleView.setText(title);

        // When visibility is false the content view keeps whatever text the layout gives it,
        // because mMessage is not applied.
        if (visibility)
            contentView.setText(mMessage);

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null)
                    mViewDialog.dismiss();
            }
        });

        mViewDialog = ViewDialog.with(ControlActivity.this)
                .setView(view)
                .setCancelable(false)
                .show();
    }


    /**
     * Message codes: 1 restart accepted, 2 refused or timed out (text in mMessage), 3 network or
     * parse failure, 4 command sent, 5 oil command accepted, 6 oil command refused, 0x8888 a
     * command reply that could not be parsed (text in mMessage). The callbacks post here instead
     * of touching views, so dialogs are built on the thread that created this handler, the UI
     * thread, because init() runs in onCreate.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: msg.what-->" + msg.what);

            //dismiss the showing dialog
            if (mViewDialog != null)
                mViewDialog.dismiss();


            switch (msg.what) {
                case 1://success

                    mTimerU.cancel();
                    // isFinishing guards keep a late reply from opening a dialog on a screen that
                    // is closing.
                    if (!isFinishing()) sendSuccess();
                    break;

                case 0x8888://reply that could not be parsed
                case 2://failure or waiting more than 30s

                    mTimerU.cancel();
                    if (!isFinishing()) sendFailure(mMessage, 0);
                    break;

                case 3://network failure

                    mTimerU.cancel();
                    // Both network failures and unparsable restart or oil replies end here, so the
                    // user sees the same network hint for both.
                    mToastU.showToast("网络请求失败，请检查网络！");
                    break;

                case 4://sent

                    // The timer is not cancelled here because code 4 comes only from startControl
                    // commands, which never start it.
                    if (!isFinishing()) successDialog("发送成功", false);
                    break;

                case 5://cutOff oil on success

                    mTimerU.cancel();
                    // For example, tapping row 9011 stored 1, so a success shows "断油电指令已下发" with
                    // the server msg as content.
                    if (isFinishing()) break;
                    if (ifCutOffOil == 1)
                        successDialog("断油电指令已下发", true);
                    else
                        successDialog("恢复油电指令已下发", true);

                    break;

                case 6://cutOrRecover oil fail

                    mTimerU.cancel();

                    // The oil refusal uses sendType 1, so the title still reads "您的指令已下发" while
                    // the body shows the server msg.
                    if (!isFinishing()) sendFailure(mMessage, 1);

                    break;

                default:
                    break;
            }
        }
    }


}
