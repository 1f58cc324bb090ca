/*
 * Shows a device's name with three entries: a panorama entry, a command entry and a transfer
 * entry. The panorama entry requests the device's current point from the server. The listener set
 * in setEventListener parses the reply with Gson and stores either the location object or a
 * message text in a field. It then posts a message code to MyHandler, which opens PanoramaActivity
 * at that point or shows a toast. The command and transfer entries only open their pages with the
 * device IMEI.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.InfoWindowTrialerBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

/**
 * 更多：设备名称，以及设备的其他页面（街景）
 */
public class MoreActivity extends BaseActivity {

    /**
     * Message codes shared by the reply listener, which sends them, and MyHandler, which acts on
     * them.
     */
    private static final int MSG_PANORAMA = 1;
    private static final int MSG_TOAST = 0x8888;

    private NetManager mNetManager;
    private SharedManager mSharedManager;
    private MyHandler myHandler;
    /**
     * Read from the "intent_imei" extra; it is passed on under "key_imei" to the command page and
     * under "intent_imei" to the transfer page, because each target reads its own key.
     */
    private String mImei;
    /**
     * Written by the listener just before MSG_TOAST is sent; the handler shows whatever it holds
     * when the message is handled.
     */
    private String mStringMessage;
    /**
     * Set only on a successful reply and read by the MSG_PANORAMA case, so that case must follow a
     * success.
     */
    private InfoWindowTrialerBean.ObjBean.RedisobjBean mRedisObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setTitleText("更多");
        mImei = getIntent().getStringExtra("intent_imei");
        ((TextView) findViewById(R.id.tv_activity_more_name)).setText(getIntent().getStringExtra("intent_name"));
        mSharedManager = new SharedManager(this);
        mNetManager = new NetManager(this);
        // Created here on the main thread, so its messages run on that thread whatever thread the
        // network callback uses.
        myHandler = new MyHandler();
        setEventListener();
    }

    private void setEventListener() {
        // 街景：取设备当前位置后打开
        findViewById(R.id.tv_activity_more_panorama).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns nothing here; the result comes back through the listener registered
                // below, which is set before any click can happen.
                mNetManager.showTrialerPointNewPost(mSharedManager.getToken(), mSharedManager.getCid(), mImei);
            }
        });
        // 设备指令
        findViewById(R.id.tv_activity_more_instruct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, ControlNewActivity.class).putExtra("key_imei", mImei));
            }
        });
        // 设备转移
        findViewById(R.id.tv_activity_more_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, TransferDeviceActivity.class).putExtra("intent_imei", mImei));
            }
        });

        mNetManager.setOnShowTrialerPointListener(new BaseInterface() {
            @Override
            public void onSuccess(String json) {
                try {
                    InfoWindowTrialerBean bean = new Gson().fromJson(json, InfoWindowTrialerBean.class);
                    // Both the success flag and a non-null obj are required, so a successful reply
                    // with an empty body still falls to the message toast.
                    if (bean.isSuccess() && null != bean.getObj()) {
                        mRedisObj = bean.getObj().getRedisObj();
                        myHandler.sendEmptyMessage(MSG_PANORAMA);
                    } else {
                        mStringMessage = bean.getMsg();
                        myHandler.sendEmptyMessage(MSG_TOAST);
                    }
                } catch (Exception e) {
                    // Any exception during parsing or in the getters ends here, so malformed JSON
                    // shows this fixed text instead of crashing the callback.
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(MSG_TOAST);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(MSG_TOAST);
            }
        });
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PANORAMA:
                    Intent intent = new Intent(MoreActivity.this, PanoramaActivity.class);
                    // The stored latitude and longitude go to PanoramaActivity unconverted.
                    intent.putExtra("latitude", mRedisObj.getLatitudeF());
                    intent.putExtra("longitude", mRedisObj.getLongitudeF());
                    startActivity(intent);
                    break;
                case MSG_TOAST:
                    showToast(mStringMessage);
                    break;
                default:
                    break;
            }
        }
    }
}
