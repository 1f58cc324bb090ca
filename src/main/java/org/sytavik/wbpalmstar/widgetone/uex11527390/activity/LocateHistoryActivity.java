/*
 * Loads the locate-time records for one device once, at creation, and lists them; the IMEI comes
 * from the launching intent. setEventListener() registers a trailer listener and a non-trailer
 * listener, then calls getLocateHistory(). That call picks the trailer request, sent with mCid, or
 * the other request, sent with mOid, by whether getNewestLogin() is 1. The callbacks parse the
 * JSON with Gson, append rows to the list shared with the adapter, and post a result code.
 * MyHandler then closes the loading dialog and either shows the rows or the empty label, or shows
 * mStringMessage as a toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.LoadingDialog;
import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.LocateHistoryAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.LocateHistoryBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterLocateHistoryData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnLocateListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class LocateHistoryActivity extends BaseActivity {

    private static final String TAG = "LHActivity";
    private NetManager mNetManager;
    /**
     * Shared with the adapter and only ever appended to. It fills once per creation, when
     * getLocateHistory() runs from setEventListener().
     */
    private List<AdapterLocateHistoryData> mAdapterLocateHistoryDataList;
    private ListView mListView;
    private LocateHistoryAdapter mLocateHistoryAdapter;
    private MyHandler myHandler;
    private ToastU mToastU;
    private TextView mTextViewDefault;
    private String mImei;
    private ViewDialog mViewDialog;
    private String mToken;
    private int mOid;
    private SharedManager mSharedManager;
    /**
     * Toast text for codes 2, 3 and 0x8888. It is set just before each of those codes is sent.
     */
    private String mStringMessage;
    private LoadingDialog mLoadingDialog;
    private int mCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_history);
        init();
        setEventListener();
    }

    private void init() {
        setTitleText("定位时间记录");
        mListView = findViewById(R.id.lv_activity_locate_history);
        mTextViewDefault = findViewById(R.id.tv_activity_locate);
        mAdapterLocateHistoryDataList = new ArrayList<>();
        mLocateHistoryAdapter = new LocateHistoryAdapter(this,mAdapterLocateHistoryDataList);
        mListView.setAdapter(mLocateHistoryAdapter);
        mImei = getIntent().getStringExtra("intent_imei");
        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mCid = mSharedManager.getCid();
        myHandler = new MyHandler();
        mToastU = new ToastU(this);
    }

    private void setEventListener() {
        // Both listeners are registered with identical handling; the request that
        // getLocateHistory() sends decides which one is used.
        mNetManager.setOnLocateListener(new OnLocateListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    LocateHistoryBean locateHistoryBean = new Gson().fromJson(result, LocateHistoryBean.class);
                    // Code 2 shows the server's message as a toast, as code 3 does. Code 0x8888
                    // behaves the same way.
                    if (!locateHistoryBean.isSuccess()) {
                        mStringMessage = locateHistoryBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    List<LocateHistoryBean.ObjBean> objList = locateHistoryBean.getObj();
                    // Rows are added here but the adapter is only notified when MyHandler handles
                    // code 1.
                    for (LocateHistoryBean.ObjBean obj : objList) {
                        mAdapterLocateHistoryDataList.add(new AdapterLocateHistoryData(obj.getRowId(), obj.getLocateTime()));
                    }
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                // A network failure stores its own text before posting code 3, so the toast shows
                // it.
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(3);
            }
        });

        mNetManager.setOnTrailerLocateListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    LocateHistoryBean locateHistoryBean = new Gson().fromJson(result, LocateHistoryBean.class);
                    if (!locateHistoryBean.isSuccess()) {
                        mStringMessage = locateHistoryBean.getMsg();
                        myHandler.sendEmptyMessage(2);
                        return;
                    }
                    List<LocateHistoryBean.ObjBean> objList = locateHistoryBean.getObj();
                    for (LocateHistoryBean.ObjBean obj : objList) {
                        mAdapterLocateHistoryDataList.add(new AdapterLocateHistoryData(obj.getRowId(), obj.getLocateTime()));
                    }
                    myHandler.sendEmptyMessage(1);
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
        // Sent after both listeners are set, so whichever callback the response uses is already
        // registered.
        getLocateHistory();
    }

    private void getLocateHistory() {
        showLoading();
        if (mSharedManager.getNewestLogin() == 1) {
            mNetManager.getTrailerLocateHistory(mImei, mCid, mToken);
        } else {
            mNetManager.getLocateHistory(mImei, mOid, mToken);
        }
    }

    /**
     * Keeps a reference to the dialog so that MyHandler can close it whatever code comes back.
     */
    private void showLoading() {
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    /**
     * Created in init() during onCreate, so the no-argument Handler constructor binds it to the
     * main looper. The adapter notification and view changes therefore run on the main thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: " + msg.what);
            // Every code closes the loading dialog first.
            if (mLoadingDialog != null){
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // Example: a successful response with an empty record list leaves zero rows,
                    // so the default label is shown; with three rows it is hidden.
                    if (mAdapterLocateHistoryDataList.size() == 0) {
                        mTextViewDefault.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewDefault.setVisibility(View.GONE);
                    }
                    // Notifying only here, on the main thread, publishes every row the callback
                    // appended.
                    mLocateHistoryAdapter.notifyDataSetChanged();
                    break;
                case 2:
                case 0x8888:
                case 3:
                    mToastU.showToast(mStringMessage);
                    break;
            }
        }
    }
}
