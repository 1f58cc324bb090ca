/*
 * Lets the user pick one of seven upload intervals from a popup list and send it, together with
 * mImei, mOid and mToken, through NetManager.setQXTiming. A click in the popup sets both the
 * visible label and selectInterval. The send button checks that a label is shown, formats the
 * minutes as a three-digit string and starts the request behind a loading dialog. The response
 * listener parses the JSON into TimingBean and posts a message code to MyHandler. MyHandler closes
 * the loading dialog and shows a success dialog, a failure dialog or a toast. mStringMessage is
 * the shared state here: every error path writes it before posting the code that reads it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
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

public class TimingActivity1 extends BaseActivity {

    private static final String TAG = "TimingActivity";

    /**
     * mLoadingDialog is set by showLoading just before a request, and is dismissed by MyHandler
     * whatever code arrives.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * mViewDialog holds the result dialog shown last; successDialog, sendFailure and MyHandler
     * each dismiss it before replacing it, so the field keeps pointing at the dialog on screen.
     */
    private ViewDialog mViewDialog, mViewDialogSend;
    private String mImei;
    private int mOid;
    private String mToken;
    private NetManager mNetManager;
    private SharedManager mSharedManager;

    /**
     * Starts as the network-failure text, which the code-3 toast shows. Validation, server and
     * parse errors overwrite it, and a network failure sets it back.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";
    private MyHandler myHandler;

    private Button mButtonSend;
    /**
     * Minutes string taken from mPopupDataListValue; it is set only by a popup click and stays
     * null until the first pick.
     */
    private String selectInterval;

    private TextView mTextViewInterval;
    private View mViewPop;
    private PopupWindow mPopupWindow;
    private List<String> mPopupDataList, mPopupDataListValue;

    private ToastU mToastU;
    private TableRow mTableRowInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing1);
        // init must run first, because setEventListener attaches listeners to views and to
        // mNetManager, which init creates.
        init();
        setEventListener();
    }

    private void init() {
        setTitleText("定时启动模式");

        mTableRowInterval = findViewById(R.id.tr_activity_timing_interval);
        mTextViewInterval = findViewById(R.id.tv_activity_timing_interval);
        mButtonSend = findViewById(R.id.btn_activity_timing_send);

        mViewPop = LayoutInflater.from(this).inflate(R.layout.view_timing_pop1, null, false);
        mPopupWindow = new PopupWindow(mViewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);

        // Display labels. The order must stay aligned with mPopupDataListValue, because a click
        // position indexes both lists.
        mPopupDataList = new ArrayList<>();
        mPopupDataList.add("10分钟");
        mPopupDataList.add("30分钟");
        mPopupDataList.add("1小时");
        mPopupDataList.add("2小时");
        mPopupDataList.add("3小时");
        mPopupDataList.add("6小时");
        mPopupDataList.add("12小时");

        // interval values in minutes, matching mPopupDataList by position
        mPopupDataListValue = new ArrayList<>();
        mPopupDataListValue.add("10");
        mPopupDataListValue.add("30");
        mPopupDataListValue.add("60");
        mPopupDataListValue.add("120");
        mPopupDataListValue.add("180");
        mPopupDataListValue.add("360");
        mPopupDataListValue.add("720");


        ListView listView = mViewPop.findViewById(R.id.lv_view_popup);
        listView.setVisibility(View.VISIBLE);
        PopupAdapter popupAdapter = new PopupAdapter(this, mPopupDataList);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setTiming checks only the label for emptiness, while the value actually sent is
                // the one stored in selectInterval.
                mTextViewInterval.setText(mPopupDataList.get(position));
                selectInterval = mPopupDataListValue.get(position);
                mPopupWindow.dismiss();
            }
        });

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        // Created on the main thread inside onCreate, so the handler runs on the main looper;
        // network callbacks only post codes, and all dialog work happens in handleMessage.
        myHandler = new MyHandler();

        // Token and oid are read once here, and the requests in this screen use these copies.
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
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
            public void onClick(View v) {
                setTiming();
            }
        });

        mNetManager.setOnQXTimingListener(new BaseInterface() {

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    TimingBean timingBean = gson.fromJson(result, TimingBean.class);
                    // A reply that parses but reports failure carries the server's own text, which
                    // becomes the failure dialog message for code 2.
                    if (!timingBean.isSuccess()) {
                        mStringMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // MyHandler shows this text in the failure dialog, as for code 2.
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

    private void showPop() {
        // Dims the whole activity window while the popup is open; the dismiss listener, reset on
        // every show, restores full opacity.
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mPopupWindow.showAsDropDown(mTextViewInterval, getResources().getDimensionPixelSize(R.dimen.dp_32_n), 0);
    }

    private void setBackgroundAlpha(float bgAlpha) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window alpha goes from 0 (transparent) to 1 (opaque).
        params.alpha = bgAlpha;
        window.setAttributes(params);
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    private void setTiming() {
        // An empty label means no interval has been picked, or it was cleared after a successful
        // send.
        if (RegularU.isEmpty(mTextViewInterval.getText().toString())) {
            mStringMessage = "请选择上传间隔";
            sendFailure(mStringMessage);
            return;
        }
        try {
            // Values come only from mPopupDataListValue, e.g. "60" becomes 60.
            int interval = Integer.valueOf(selectInterval);
            // The loading dialog opens before the request so that MyHandler always has one to
            // close.
            showLoading();
            // Pads to three digits, so 10 gives "010", 60 gives "060" and 720 gives "720"; the
            // fixed locale keeps the digits the same whatever the device locale.
            String parameter = String.format(Locale.CHINA, "%03d", interval);
            mNetManager.setQXTiming(mImei, mOid, mToken, parameter, 1);
        } catch (ClassCastException e) {
            mStringMessage = "输入有误";
            sendFailure(mStringMessage);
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
                // Clearing the label makes the next send fail the empty check until a new interval
                // is picked.
                mTextViewInterval.setText(null);
            }
        });
        mViewDialog = ViewDialog.with(this)
                .setView(view).setCancelable(false).show();
    }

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
            // Both dialogs are closed first, so the result dialog or toast is the only thing left
            // on screen.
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
                case 0x8888:
                case 2:
                    sendFailure(mStringMessage);
                    break;
                case 3:
                    // A network failure is shown as a toast rather than a dialog.
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }
}
