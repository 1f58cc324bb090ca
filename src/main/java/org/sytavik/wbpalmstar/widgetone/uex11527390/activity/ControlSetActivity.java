/*
 * Lets the user pick one value for a wireless device setting and send it to the server. The
 * Intent's control type (9022, 9023 or 9024) chooses the title, which popup list is used, and the
 * option labels with their matching server values. Picking an item fills the text row and
 * selectInterval. The send button then calls one of two NetManager requests. Both response
 * listeners parse a TimingBean and post a code to MyHandler, which shows a success dialog, a
 * failure dialog or a toast. mStringMessage is shared state: callers set it first, and the handler
 * later displays it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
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

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TimingBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

/**
 * Description: 无线设置
 */
public class ControlSetActivity extends BaseActivity {
    private static final String TAG = "TimingActivity";
    private String mImei;
    private int mControlType;
    private int mOid;
    private String mToken;
    /**
     * Server value of the picked option, taken from mPopupDataListValue at the same index; it
     * stays null until the user picks an item.
     */
    private String selectInterval;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    private ToastU mToastU;
    private ViewDialog mViewDialog;
    private ViewDialog mViewDialogSend;
    private LoadingDialog mLoadingDialog;
    /**
     * Written before each failure is posted or shown, because MyHandler reads it rather than
     * taking text from the Message.
     */
    private String mStringMessage = "网络请求失败，请检查网络！";

    private TableRow mTableRow;
    private TextView mTextViewContent;
    private TextView tvTip;
    private Button mButtonSend;

    private MyHandler myHandler;
    /**
     * Labels shown in the popup; mPopupDataListValue holds the value sent for the label at the
     * same index, so both lists must stay equal in length and order.
     */
    private List<String> mPopupDataList;
    private List<String> mPopupDataListValue;
    private View mViewPop;
    private PopupWindow mPopupWindow;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_control);
        init();
        setEventListener();
    }

    private void init() {
        Intent intent = getIntent();
        mImei = intent.getStringExtra("intent_imei");
        // Defaults to 0 when the extra is missing, in which case no branch below matches, both
        // lists stay empty and the popup list is left empty.
        mControlType = intent.getIntExtra("intent_control_name", 0);

        mTableRow = findViewById(R.id.tr_item_select);
        mTextViewContent = findViewById(R.id.tv_value);
        tvTip = findViewById(R.id.tv_tip);
        mButtonSend = findViewById(R.id.btn_send);
        tvName = findViewById(R.id.tv_name);

        mViewPop = LayoutInflater.from(this).inflate(R.layout.view_timing_pop1, null, false);
        mPopupWindow = new PopupWindow(mViewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Overrides the focusable flag passed to the constructor; with outside touch enabled, a
        // tap outside closes the popup, which fires the alpha restore set in showPop.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);

        ListView listView = mViewPop.findViewById(R.id.lv_view_popup);
        mPopupDataList = new ArrayList<String>();
        mPopupDataListValue = new ArrayList<String>();
        //设置数据

        if (mControlType == 9022) {
            //上传间隔 10-50分钟
            listView = mViewPop.findViewById(R.id.lv_view_popup);
            tvTip.setVisibility(View.VISIBLE);
            setTitleText("预寻车模式");
            tvName.setText("上传间隔");
            // i runs 1 to 5, so the labels run from 10 to 50 minutes and the values are seconds;
            // for example, i=3 gives "30 分钟" and "1800".
            for (int i = 1; i < 6; i++) {
                mPopupDataList.add(i + "0 分钟");
                mPopupDataListValue.add(i * 10 * 60 + "");
            }
        } else if (mControlType == 9023) {
            //上传间隔 常规模式
            listView = mViewPop.findViewById(R.id.lv_view_popup);
            tvTip.setVisibility(View.VISIBLE);
            setTitleText("常规模式");
            // Hours 1 to 23 (i=2 gives "7200"), then days 1 to 10 (i=3 gives 3*24*60*60 =
            // "259200"), for 33 options; tvName is not set here, so it keeps its layout text.
            for (int i = 1; i < 24; i++) {
                mPopupDataList.add(i + "小时");
                mPopupDataListValue.add(i * 60 * 60 + "");
            }
            for (int i = 1; i <= 10; i++) {
                mPopupDataList.add(i + "天");
                mPopupDataListValue.add(i * 24 * 60 * 60 + "");
            }
        } else if (mControlType == 9024) {
            //定位模式
            listView = mViewPop.findViewById(R.id.lv_view_popup1);
            tvTip.setVisibility(View.GONE);
            setTitleText("定位模式");
            tvName.setText("定位模式");
            mPopupDataList.add("默认");
            mPopupDataList.add("LBS+WIFI");
            mPopupDataList.add("GPS+LBS+WIFI");
            mPopupDataListValue.add("0");
            mPopupDataListValue.add("1");
            mPopupDataListValue.add("2");
        }

        listView.setVisibility(View.VISIBLE);
        // The adapter shows only the labels; the click listener maps the position back to the
        // value list.
        PopupAdapter adapter = new PopupAdapter(this, mPopupDataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTextViewContent.setText(mPopupDataList.get(position));
                selectInterval = mPopupDataListValue.get(position);
                mPopupWindow.dismiss();
            }
        });

        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        // A Handler built without a Looper binds to the thread running init, the main thread, so
        // dialog work runs there whichever thread the NetManager callbacks use.
        myHandler = new MyHandler();
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mToastU = new ToastU(this);
    }

    private void setEventListener() {
        mTableRow.setOnClickListener(new View.OnClickListener() {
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

        // Response for the interval request: a successful bean posts 1, an unsuccessful one posts
        // 2 with the server's message, and a parse error posts 0x8888; a network failure posts 3.
        mNetManager.setControlWaredlessListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    // Gson returns null for an empty body, so isSuccess then throws a
                    // NullPointerException, which the catch turns into the "数据返回错误！" failure
                    // dialog.
                    TimingBean timingBean = new Gson().fromJson(result, TimingBean.class);
                    if (!timingBean.isSuccess()) {
                        mStringMessage = timingBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    // MyHandler shows this text in the failure dialog, as for code 2.
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(3);
            }
        });

        // Response for the location-mode request, handled exactly like the interval listener
        // above, so both paths end in the same dialogs.
        mNetManager.setControlWaredlessLocationListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    TimingBean timingBean = new Gson().fromJson(result, TimingBean.class);
                    if (!timingBean.isSuccess()) {
                        mStringMessage = timingBean.getMsg();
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

    private void showPop() {
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener registered next restores full opacity.
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // Anchors the popup under the value text, shifted horizontally by the dp_32_n dimension.
        mPopupWindow.showAsDropDown(mTextViewContent, getResources().getDimensionPixelSize(R.dimen.dp_32_n), 0);
    }

    private void setBackgroundAlpha(float bgAlpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    private void setTiming() {
        String selectContent = mTextViewContent.getText().toString();
        // "请选择" is the placeholder that successDialog restores, so after each successful send the
        // user must pick again before sending.
        if (RegularU.isEmpty(selectContent) || selectContent.equals("请选择")) {
            mStringMessage = "请选择上传间隔";
            sendFailure("请选择上传间隔");
        } else {
            try {
                // The loading dialog is shown before the request, and MyHandler dismisses it when
                // any response code arrives.
                showLoading();
                // Parsed for every control type, but only the interval request uses the int;
                // location mode sends the raw string, such as "2" for GPS+LBS+WIFI.
                int interval = Integer.valueOf(selectInterval);
                if (mControlType == 9024) {
                    //设置定位模式
                    mNetManager.setControlWaredlesslocation(mImei, mOid, mToken, selectInterval);
                } else {
                    //设置上传间隔
                    mNetManager.setControlWaredless(mImei, mOid, mToken, interval);
                }
            } catch (ClassCastException e) {
                mStringMessage = "输入有误";
                sendFailure(mStringMessage);
            }
        }
    }

    /**
     * Replaces any open dialog with a non-cancelable success dialog; its confirm text closes it
     * and resets the row to the placeholder, while selectInterval keeps its old value.
     */
    private void successDialog() {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View dialogSend = LayoutInflater.from(this).inflate(R.layout.dialog_send, null);
        TextView tvDialogSend = dialogSend.findViewById(R.id.tv_dialog_send);
        tvDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                mTextViewContent.setText("请选择");
            }
        });
        mViewDialog = ViewDialog.with(this).setView(dialogSend).setCancelable(false).show();
    }

    /**
     * Shows errorMessage in a non-cancelable dialog that closes only through its confirm text; it
     * is reached both directly from setTiming validation and through MyHandler codes 2 and 0x8888.
     */
    private void sendFailure(String errorMessage) {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View dialogFailure = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView tvDialogFailureMessage = dialogFailure.findViewById(R.id.tv_dialog_send_failure);
        TextView tvDialogFailure = dialogFailure.findViewById(R.id.tv_dialog_send_failure_ensure);
        tvDialogFailureMessage.setText(errorMessage);
        tvDialogFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });
        mViewDialog = ViewDialog.with(this).setView(dialogFailure).setCancelable(false).show();
    }

    /**
     * Turns posted codes into UI on the main thread: 1 means success, 2 and 0x8888 mean a failure
     * dialog, 3 means a toast, and other codes only close what is open.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);
            // Closes the loading dialog and any current dialog first, so mViewDialog refers to at
            // most one visible dialog at a time.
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
                    // Shows the network-failure text, which onFailure sets again after earlier
                    // responses and validation overwrote it.
                    mToastU.showToast(mStringMessage);
                    break;
                default:
                    break;
            }
        }
    }
}
