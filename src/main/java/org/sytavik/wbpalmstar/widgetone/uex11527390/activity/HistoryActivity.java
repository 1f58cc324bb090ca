/*
 * Shows a paged list of the instruction records for one device, whose IMEI comes from the
 * launching intent, and lets the user cancel a record. Each request and its callbacks take one of
 * two network paths. The path is chosen by whether getNewestLogin() is 1: the trailer methods send
 * mCid, the others send mOid. getHistory() shows a loading dialog, marks a request as running and
 * calls NetManager. The history callbacks parse the JSON with Gson on the UI thread, then either
 * replace or append rows. Reaching the list bottom requests the next page, using the last row's
 * instruct id as the cursor. MyHandler turns result codes into a toast, a dialog, or a fresh
 * reload after a successful cancel.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.LoadingDialog;
import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.HistoryAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CancelBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.HistoryBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.AdapterHistoryData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnControlCancelListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnHistoryListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimeFormatU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class HistoryActivity extends BaseActivity {

    private static final String TAG = "HistoryActivity";
    private MyHandler myHandler;
    private List<AdapterHistoryData> mAdapterHistoryDataList;
    private HistoryAdapter mHistoryAdapter;
    private SharedManager mSharedManager;
    /**
     * Paging cursor sent with every history request. It is empty for the first page. On scroll it
     * is set to the instruct id of the last data row, and each response's last id is compared
     * against it.
     */
    private String mLastInstructId;

    /**
     * Cleared when a load-more starts. It is set back to true only when a non-empty response ends
     * with an id different from the cursor. So a page ending on the cursor id, or an empty page,
     * stops further scroll paging.
     */
    private boolean mIsRequestAble = true;// 默认可以请求
    /**
     * Also set to true by the history onFailure callbacks, so the next successful response after a
     * failure appends rather than replaces.
     */
    private boolean mIsAddMore = false;// true:不清空list false:清空list再加载
    /**
     * Set in getHistory() and cleared by every history callback path, so scrolling cannot start a
     * second request while one is running.
     */
    private boolean mIsRequest = false;// true 正在请求 false:未请求
    private ListView mListView;
    private String mToken;
    private NetManager mNetManager;
    /**
     * mOid goes with the non-trailer requests and mCid with the trailer ones.
     */
    private int mOid;
    private ViewDialog mViewDialog;
    /**
     * Text that sendFailure() shows for codes 3 and 0x8888. It is assigned just before the code is
     * sent.
     */
    private String mStringMessage;
    private ToastU mToastU;
    private String mImei;
    private int mCid;
    private TextView tvNoData;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // init() must run first, because setEventListener() uses mNetManager, mHistoryAdapter and
        // mListView, which init() creates.
        init();
        setEventListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground requests the first page again, with the cursor reset and
        // the rows replaced.
        mLastInstructId = "";
        mIsAddMore = false;
        getHistory();
    }

    private void init() {
        setTitleText("指令发送记录");
        tvNoData = findViewById(R.id.tv_no_data);
        mListView = findViewById(R.id.lv_activity_history);
        mAdapterHistoryDataList = new ArrayList<>();
        mHistoryAdapter = new HistoryAdapter(this, mAdapterHistoryDataList);
        View footView = LayoutInflater.from(this).inflate(R.layout.view_foot, null);
        // The footer becomes the last list item and counts in totalItemCount, which is why the
        // scroll listener reads the row at totalItemCount - 2.
        mListView.addFooterView(footView);
        mListView.setAdapter(mHistoryAdapter);
        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mCid = mSharedManager.getCid();
        mImei = getIntent().getStringExtra("intent_imei");
        mNetManager = new NetManager(this);
        myHandler = new MyHandler();
        mToastU = new ToastU(this);
    }

    private void setEventListener() {
        // The listener set is chosen once here. getHistory() and cancelCommand() check the same
        // flag on every call, so requests and listeners agree as long as the stored value stays
        // the same.
        if (mSharedManager.getNewestLogin() == 1) {
            mNetManager.setOnTrailerHistoryListener(new BaseInterface() {
                @Override
                public void onSuccess(final String result) {
                    // Posting to the UI thread keeps the list, adapter and label changes on the
                    // main thread, whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HistoryBean historyBean = new Gson().fromJson(result, HistoryBean.class);
                                // A response whose success flag is false is reported as a network
                                // failure through code 2, which also closes the loading dialog.
                                if (!historyBean.isSuccess()) {//失败
                                    mIsRequest = false;
                                    myHandler.sendEmptyMessage(2);
                                    return;
                                }
                                //成功
                                if (!mIsAddMore) {//false
                                    mAdapterHistoryDataList.clear();
                                    mHistoryAdapter.notifyDataSetChanged();
                                }
                                tvNoData.setVisibility(View.GONE);
                                final List<HistoryBean.ObjBean> objBeens = historyBean.getObj();
                                // Example: the cursor is "" after onStart, so any first page whose
                                // last id is non-empty turns paging back on. If a load-more page
                                // with cursor "X" also ends with "X", paging stays off.
                                if (objBeens.size() > 0) {
                                    String lastId = objBeens.get(objBeens.size() - 1).getInstructId();
                                    Log.i(TAG, "onSuccess: mLastInstructId-->" + mLastInstructId);
                                    Log.i(TAG, "onSuccess: lastId-->" + lastId);
                                    if (!mLastInstructId.equals(lastId)) {
                                        mIsRequestAble = true;
                                    }
                                }
                                // Each server record becomes one row. The request time is
                                // formatted with millisToDate2 and the update time with
                                // millisToDate.
                                for (HistoryBean.ObjBean obj : objBeens) {
                                    mAdapterHistoryDataList.add(new AdapterHistoryData(
                                            obj.getInstructType(), TimeFormatU.millisToDate2(obj
                                            .getRequestTime()), TimeFormatU.millisToDate(obj.getUpdateTime()),
                                            obj.getStatus(), obj.getResponseContent(), obj.getStatusName(), obj
                                            .getImei(), obj.getInstructId(), obj.getOperator(), obj
                                            .getRequestContent()));
                                }
                                mHistoryAdapter.notifyDataSetChanged();
                                // The empty label depends on the merged list, so an empty
                                // load-more page after earlier rows keeps the label hidden.
                                if (mAdapterHistoryDataList.size() == 0){
                                    tvNoData.setVisibility(View.VISIBLE);
                                }else {
                                    tvNoData.setVisibility(View.GONE);
                                }
                                mIsRequest = false;
                                // The success path does not go through MyHandler, so the loading
                                // dialog has to be closed here.
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                mIsRequest = false;
                                mStringMessage = "数据返回错误！";
                                // Code 0x8888 shows this text in a dialog, as code 3 does.
                                myHandler.sendEmptyMessage(0x8888);
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Leaves mIsRequestAble unchanged, and switches to append mode for the next
                    // successful response.
                    mIsAddMore = true;
                    mIsRequest = false;
                    myHandler.sendEmptyMessage(2);
                }
            });
            // These cancel callbacks are not moved to the UI thread. They only set mStringMessage
            // and post to MyHandler, which handles the code on the main thread.
            mNetManager.setOnTrailerControlCancelListener(new BaseInterface() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "onSuccess: result-->" + result);
                    CancelBean cancelBean = new Gson().fromJson(result, CancelBean.class);
                    if (!cancelBean.isSuccess()) {
                        mStringMessage = cancelBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                        return;
                    }
                    // Code 4 reloads the first page so the cancelled record's new status appears.
                    myHandler.sendEmptyMessage(4);
                }

                @Override
                public void onFailure() {
                    myHandler.sendEmptyMessage(2);
                }
            });
        } else {
            // Mirrors the trailer branch for the other login type, except that tvNoData is never
            // changed here.
            mNetManager.setOnHistoryListener(new OnHistoryListener() {

                @Override
                public void onSuccess(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HistoryBean historyBean = new Gson()
                                        .fromJson(result, HistoryBean.class);

                                if (!historyBean.isSuccess()) {//fail
                                    mIsRequest = false;
                                    myHandler.sendEmptyMessage(2);
                                    return;
                                }

                                if (!mIsAddMore) {
                                    mAdapterHistoryDataList.clear();
                                    mHistoryAdapter.notifyDataSetChanged();
                                }

                                final List<HistoryBean.ObjBean> objBeens = historyBean
                                        .getObj();
                                if (objBeens.size() > 0) {
                                    String lastId = objBeens.get(objBeens.size() - 1).getInstructId();
                                    Log.i(TAG, "onSuccess: mLastInstructId-->" + mLastInstructId);
                                    Log.i(TAG, "onSuccess: lastId-->" + lastId);
                                    if (!mLastInstructId.equals(lastId)) {
                                        mIsRequestAble = true;
                                    }
                                }


                                for (HistoryBean.ObjBean obj : objBeens) {
                                    mAdapterHistoryDataList.add(new AdapterHistoryData(
                                            obj.getInstructType(), TimeFormatU.millisToDate2(obj
                                            .getRequestTime()), TimeFormatU.millisToDate(obj.getUpdateTime()),
                                            obj.getStatus(), obj.getResponseContent(), obj.getStatusName(), obj
                                            .getImei(), obj.getInstructId(), obj.getOperator(), obj
                                            .getRequestContent()));
                                }
                                mHistoryAdapter.notifyDataSetChanged();
                                mIsRequest = false;
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                mIsRequest = false;
                                mStringMessage = "数据返回错误！";
                                myHandler.sendEmptyMessage(0x8888);
                            }

                        }
                    });
                }

                @Override
                public void onFailure() {
                    mIsAddMore = true;
                    mIsRequest = false;
                    myHandler.sendEmptyMessage(2);
                }
            });
            mNetManager.setOnControlCancelListener(new OnControlCancelListener() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "onSuccess: result-->" + result);
                    CancelBean cancelBean = new Gson().fromJson(result, CancelBean.class);
                    if (!cancelBean.isSuccess()) {
                        mStringMessage = cancelBean.getMsg();
                        myHandler.sendEmptyMessage(3);
                        return;
                    }
                    myHandler.sendEmptyMessage(4);
                }

                @Override
                public void onFailure() {
                    myHandler.sendEmptyMessage(2);
                }
            });
        }
        mHistoryAdapter.setOnHistoryListener(new HistoryAdapter.OnHistoryAdapterListener() {
            @Override
            public void onCancelClick(int position) {
                // The position indexes mAdapterHistoryDataList directly. The footer sits after the
                // last row, so it does not shift row positions.
                String instructId = mAdapterHistoryDataList.get(position).getInstructId();
                cancelCommand(instructId);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: 11 rows plus the footer give a total of 12. With 5 visible items and
                // the first visible at 7, 7 >= 12 - 5 and 5 < 12, so the list is at the bottom.
                // The second test stops firing when every item fits on screen.
                boolean isBottom = firstVisibleItem >= totalItemCount
                        - visibleItemCount && visibleItemCount < totalItemCount;
                if (mIsRequestAble && isBottom && !mIsRequest) {
                    Log.i(TAG, "onScroll: request");
                    // The flags change before the request, so repeated onScroll calls at the same
                    // bottom position do not fire again.
                    mIsRequestAble = false;
                    mIsAddMore = true;
                    // totalItemCount - 2 is the last data row, because the footer is the last
                    // item: a total of 12 reads index 10, the 11th row. With a total of 2 or less
                    // no request is sent, but mIsRequestAble has already been cleared.
                    if (totalItemCount > 2) {
                        mLastInstructId = mAdapterHistoryDataList.get(totalItemCount - 2)
                                .getInstructId();
                        getHistory();
                    }
                }
            }
        });

    }

    /**
     * Closes any earlier loading dialog before making a new one, so mLoadingDialog always refers
     * to the dialog on screen. The history callbacks or MyHandler later close it and clear
     * mIsRequest.
     */
    private void getHistory() {
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = LoadingDialog.with(this).setCancelable(true).setDimAmount(0.0f).show();
        mIsRequest = true;
        if (mSharedManager.getNewestLogin() == 1) {
            mNetManager.getTrailerHistory(mImei, mCid, mToken, mLastInstructId);
        } else {
            mNetManager.getHistory(mImei, mOid, mToken, mLastInstructId);
        }
    }

    /**
     * Sends a cancel for one instruct id; the trailer path also sends the stored account. It does
     * not touch mIsRequest. A successful cancel leads to code 4 in MyHandler, which reloads the
     * list.
     */
    private void cancelCommand(String instructId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = LoadingDialog.with(this).setCancelable(true).show();
        if (mSharedManager.getNewestLogin() == 1) {
            mNetManager.cancelTrailerCommand(mImei, mCid, mToken, mSharedManager.getAccount1(), instructId);
        } else {
            mNetManager.cancelCommand(mImei, mOid, mToken, instructId);
        }
    }

    /**
     * Replaces any dialog already shown. The dialog cannot be cancelled, so only the confirm
     * button closes it.
     */
    private void sendFailure(String message) {
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View dialogSendFailure = LayoutInflater.from(this).inflate(R.layout.dialog_send_failure, null);
        TextView tv_message = dialogSendFailure.findViewById(R.id.tv_dialog_send_failure);
        TextView tv_ensure = dialogSendFailure.findViewById(R.id.tv_dialog_send_failure_ensure);
        tv_message.setText(message);
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
            }
        });
        mViewDialog = ViewDialog.with(this).setView(dialogSendFailure).setCancelable(false).show();

    }

    /**
     * Created in init() during onCreate, so the no-argument Handler constructor binds it to the
     * main looper. That is why callbacks can post codes here from any thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: -->" + msg.what);
            // Every code closes the loading dialog first.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case 2:
                    mToastU.showToast("网络请求失败，请检查网络！");
                    break;
                case 0x8888:
                case 3:
                    sendFailure(mStringMessage);
                    break;
                case 4://取消成功
                    // Resets the cursor and replace mode as onStart does, so the reload starts
                    // again from the first page.
                    mIsAddMore = false;
                    mLastInstructId = "";
                    getHistory();
                    break;
            }
        }
    }

}
