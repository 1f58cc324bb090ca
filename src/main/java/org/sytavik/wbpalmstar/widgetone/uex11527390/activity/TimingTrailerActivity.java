/*
 * Lets the user pick a reporting interval from a popup list and send a timing-mode command for the
 * device whose IMEI comes in the launching intent. init sets up views, defaults (30 minutes, 6
 * hours) and managers, then setEventListener attaches click handlers and the NetManager callback.
 * Sending shows a loading dialog and calls setTrailerTiming. The callback stores any error text in
 * mStringMessage and posts a code to MyHandler, which closes open dialogs and shows a success
 * dialog, a failure dialog or a toast. The chosen values live in selectInterval and
 * selectDuration, apart from the labels on screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.LoadingDialog;
import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TimingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class TimingTrailerActivity extends BaseActivity {

    private static final String TAG = "TimingActivity";

    private TableRow mTableRowInterval;
    private TableRow mTableRowDuration;

    private Button mButtonSend;
    private TextView mTextViewInterval;
    private TextView mTextViewDuration;
    private View mViewPop;
    /**
     * Labels shown in the popup, matched by index with mPopupDataListValue.
     */
    private List<String> mPopupDataList;
    /**
     * Interval values in minutes as decimal strings, zero-padded before sending.
     */
    private List<String> mPopupDataListValue;
    private PopupWindow mPopupWindow;

    /**
     * mViewDialog holds whichever success or failure dialog is showing, and each new one dismisses
     * the previous one first.
     */
    private LoadingDialog mLoadingDialog;
    private ViewDialog mViewDialog;
    private ViewDialog mViewDialogSend;

    private MyHandler myHandler;
    private ToastU mToastU;

    private NetManager mNetManager;
    private SharedManager mSharedManager;


    private String mToken;
    private int mCid;
    private String mImei;

    /**
     * Interval in minutes and duration in hours as decimal strings; setTiming parses these, not
     * the text views.
     */
    private String selectInterval;
    private String selectDuration;
    /**
     * Shared error text: the network callback and setTiming write it before the handler or
     * sendFailure reads it.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timing_trailer);

        init();

        setEventListener();


    }

    private void init() {
        setTitleText("定时模式");

        mTableRowInterval = findViewById(R.id.tr_activity_timing_interval);
        mTableRowDuration = findViewById(R.id.tr_activity_timing_duration);
        mTextViewInterval = findViewById(R.id.et_activity_timing_interval);
        mTextViewDuration = findViewById(R.id.tv_activity_timing_duration);
        mButtonSend = findViewById(R.id.btn_activity_timing_send);

        // The popup view and window are built once here and reused on every showPop call.
        mViewPop = LayoutInflater.from(this).inflate(R.layout.view_timing_pop1, null, false);
        mPopupWindow = new PopupWindow(mViewPop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);


        // The defaults match popup item 0, so "30min" on screen agrees with selectInterval "30"
        // until the user picks another item.
        mTextViewInterval.setText("30min");
        selectInterval = "30";
        mTextViewDuration.setText("6h");
        selectDuration = "6";
        mPopupDataList = Arrays.asList("30min,1h,2h,3h,6h,12h,15h,16h".split(","));
        mPopupDataListValue = Arrays.asList("30,60,120,180,360,720,900,960".split(","));

        ListView listView = mViewPop.findViewById(R.id.lv_view_popup);
        listView.setVisibility(View.VISIBLE);
        PopupAdapter popupAdapter = new PopupAdapter(this, mPopupDataList);
        Log.i(TAG, "showPop: listView-->" + listView);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (30min) keeps the duration at 6 hours, and any other interval sets 48
                // hours, so picking "1h" sends interval 60 with duration 48.
                if (position == 0) {
                    selectDuration = "6";
                    mTextViewDuration.setText("6h");
                } else {
                    selectDuration = "48";
                    mTextViewDuration.setText("48h");
                }
                // Both lists are parallel by index: the label shown comes from mPopupDataList and
                // the minute value sent comes from mPopupDataListValue, so "1h" at position 1 sends
                // "60". Keep both lists the same length and order.
                selectInterval = mPopupDataListValue.get(position);
                mTextViewInterval.setText(mPopupDataList.get(position));
                mPopupWindow.dismiss();
            }
        });


        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);

        myHandler = new MyHandler();


        // The token and cid come from stored preferences and the IMEI from the launching intent;
        // all three go into the request unchanged.
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mImei = getIntent().getStringExtra("intent_imei");

        mToastU = new ToastU(this);
    }


    private void setEventListener() {

        mTableRowInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTiming();
            }
        });


        // The callback never touches views itself. It sets mStringMessage where needed and posts a
        // code: 1 success, 2 server-reported failure, 0x8888 unparsable reply, 3 network failure.
        mNetManager.setOnTrailerTimingListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    TimingBean timingBean = gson.fromJson(result, TimingBean.class);
                    // A reply that parses but reports failure passes the server's msg on. An empty
                    // reply makes Gson return null, so isSuccess throws and lands in the catch.
                    if (timingBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        mStringMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    }


                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    // Parse error; the handler shows this text in the failure dialog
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
     * Created in init on the activity's thread, so every dialog and toast shown from handleMessage
     * runs on that thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);
            // Each message first closes the loading dialog and any open result dialog, so at most
            // one dialog stays visible.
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
                // A parse error and a server-reported failure share the failure dialog and differ
                // only in the text set in mStringMessage.
                case 0x8888:
                case 2:
                    sendFailure(mStringMessage);
                    break;
                case 3:
                    // Shows the network-failure text, which onFailure sets.
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }

    private void showPop() {
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity however the popup closes.
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Anchored below the interval text and shifted sideways by the dp_32_n dimension.
        mPopupWindow.showAsDropDown(mTextViewInterval, getResources().getDimensionPixelSize(R.dimen.dp_32_n), 0);
    }

    /**
     * Changes the alpha of the whole window, so 0.5 makes everything behind the popup half
     * transparent.
     */
    private void setBackgroundAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    /**
     * The empty checks use the displayed texts, but the request uses selectInterval and
     * selectDuration. The loading dialog appears just before the request, and MyHandler dismisses
     * it when a result code arrives.
     */
    private void setTiming() {
        String intervalS = mTextViewInterval.getText().toString();
        // Strips the "h" suffix, so "6h" becomes "6". This value is only checked for emptiness and
        // logged.
        String durationS = mTextViewDuration.getText().toString().replace("h", "");
        if (RegularU.isEmpty(intervalS)) {
            mStringMessage = "请设置时间参数";
            sendFailure("请设置时间参数");
        } else if (RegularU.isEmpty(durationS)) {
            mStringMessage = "请设置时间参数";
            sendFailure("请设置时间参数");
        } else {
            try {
                int interval = Integer.valueOf(selectInterval);
                int duration = Integer.valueOf(selectDuration);
                showLoading();
                String nickname = mSharedManager.getAccount1();
                // Pads the interval to three digits: 30 becomes "030", 120 stays "120". Duration
                // goes as a plain int.
                String paddedInterval = String.format(Locale.CHINA, "%03d", interval);
                mNetManager.setTrailerTiming(mImei, nickname, mCid, mToken, paddedInterval, duration);
            } catch (ClassCastException e) {
                mStringMessage = "输入有误";
                sendFailure("输入有误");
                Log.i(TAG, "errer argument intervalS=" + intervalS + ", " + "durationS" + durationS);
            }
        }
    }

    /**
     * Shows a confirmation that can't be cancelled with the back button. Tapping its message
     * closes it and puts the duration label back to "6h".
     */
    private void successDialog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_send);
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                mTextViewDuration.setText(null);
                mTextViewDuration.setText("6h");
            }
        });

        mViewDialog = ViewDialog.with(this).setView(view).setCancelable(false).show();
    }


    /**
     * Shows failureMessage in a dialog that can't be cancelled; only the ensure button closes it.
     * A dialog already open is dismissed first, so failures don't stack.
     */
    private void sendFailure(String failureMessage) {

        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView message = view.findViewById(R.id.tv_dialog_send_failure);
        TextView ensure = view.findViewById(R.id.tv_dialog_send_failure_ensure);
        message.setText(failureMessage);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });
        mViewDialog = ViewDialog.with(this).setView(view).setCancelable(false).show();
    }

}
