/*
 * Shows a searchable, pull-to-refresh list of trailer alarms that loads further pages as the user
 * scrolls, and opens a detail screen for a tapped row. Once the views are built, the warn-type
 * settings are requested; their reply sets mType and loads the first page. Every network callback
 * only stores its result in fields and posts a message to MyHandler, which stops the spinner,
 * re-enables the list and updates the views. mIsAddMore decides whether a list reply replaces or
 * extends mWarnAdapterDataList, and mIsRequestAble keeps more than one page request from running
 * at a time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.WarnActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.WarnAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.WarnListBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.WarnTypesBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.WarnAdapterData;
import org.sytavik.wbpalmstar.widgetone.uex11527390.dialog.TrailerWarnSettingDialog;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class TrailerWarnFragment extends Fragment {
    private ImageView mImageViewSetup;
    private EditText mEditTextSearch;
    private ImageView mImageViewSearch;
    /**
     * 全局下拉刷新布局
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 报警列表
     */
    private ListView mListView;
    /**
     * 数据源
     */
    private List<WarnAdapterData> mWarnAdapterDataList;
    /**
     * 数据适配器
     */
    private WarnAdapter mWarnAdapter;
    /**
     * 吐司工具类
     */
    private ToastU mToastU;
    /**
     * 网络数据管理类
     */
    private NetManager mNetManager;
    /**
     * 唯一标识
     */
    private String mToken;
    /**
     * Read once from SharedManager in init and sent with both the settings request and every list
     * request.
     */
    private int mCid;
    /**
     * SharedPreferences工具类
     */
    private SharedManager mSharedManager;
    /**
     * 消息
     */
    private String mStringMessage;
    /**
     * Handler对象
     */
    private MyHandler myHandler;
    /**
     * 是否需要请求
     */
    private boolean mIsRequestAble = true;
    /**
     * 是否加载更多
     */
    private boolean mIsAddMore = false;
    /**
     * 暂无数据
     */
    private TextView tvNoData;

    /**
     * Trimmed search text; kept across refresh, paging and re-show reloads, and when the list ends
     * up empty it chooses between the two no-data texts.
     */
    private String mCondition = "";

    /**
     * The lastId sent with the latest list request, "" for a first page; the reply's last id is
     * compared against it to decide whether paging may continue.
     */
    private String mLastId = "";
    private static final String TAG = "WarnFragment";
    /**
     * Passed as the warnStatus argument of every list request; set by the settings reply or by the
     * settings dialog, and null until one of them does so.
     */
    private String mType;
    /**
     * Written by the settings callback and read only in MyHandler case 2.
     */
    private WarnTypesBean.ObjBean warnTypsObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailer_warn, container, false);
        init(view);
        setEventListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the first page each time the fragment is shown again, keeping the current type
        // and search text.
        if (!hidden) {
            mIsAddMore = false;
            getWarnInfo(mType, "", mCondition);
        }
    }

    private void init(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);

        mEditTextSearch = view.findViewById(R.id.et_fragment_warn_search);
        mImageViewSearch = view.findViewById(R.id.iv_fragment_warn_search);
        mImageViewSetup = view.findViewById(R.id.iv_fragment_warn_setup);

        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_warn);

        mListView = view.findViewById(R.id.lv_fragment_warn);

        mSwipeRefreshLayout.setColorSchemeColors(0xff3cabfa);

        mWarnAdapterDataList = new ArrayList<>();

        // Row clicks and paging read mWarnAdapterDataList by position, so rows in the adapter and
        // entries in this list are assumed to match one for one.
        mWarnAdapter = new WarnAdapter(getContext(), mWarnAdapterDataList);

        mListView.setAdapter(mWarnAdapter);

        mToastU = new ToastU(getContext());

        mSharedManager = new SharedManager(getContext());

        // The token and cid are read only here, so a change stored later is not used until the
        // view is recreated.
        mToken = mSharedManager.getToken();

        mCid = mSharedManager.getCid();

        mNetManager = new NetManager(getActivity());

        // The handler is created on the thread that runs onCreateView, so handleMessage runs there
        // even when a network callback posts from another thread.
        myHandler = new MyHandler();
        mIsAddMore = false;
    }

    private void setEventListener() {

        //设置事件
        mImageViewSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrailerWarnSettingDialog trailerWarnSettingDialog = new TrailerWarnSettingDialog();
                // The dialog cannot be cancelled, so it closes only through its own dismiss path,
                // which hands back the chosen type.
                trailerWarnSettingDialog.setCancelable(false);
                trailerWarnSettingDialog.show(getChildFragmentManager(), "");
                trailerWarnSettingDialog.setOnDismissListener(new TrailerWarnSettingDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(String type) {
                        // The type chosen in the dialog replaces the one from the server settings,
                        // and the list restarts from the first page.
                        mType = type;
                        mIsAddMore = false;
                        getWarnInfo(mType, "", mCondition);
                    }
                });
            }
        });

        //搜索点击事件
        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: mTextViewSearch");
                hideKeyboard();
                // The trimmed text becomes the filter for this and later requests; an all-blank
                // entry gives "".
                mCondition = mEditTextSearch.getText().toString();
                mCondition = mCondition.trim();
                mIsAddMore = false;
                getWarnInfo(mType, "", mCondition);
            }
        });
        //下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsAddMore = false;
                getWarnInfo(mType, "", mCondition);
            }
        });
        //列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //开启报警消息
                WarnAdapterData warnAdapterData = mWarnAdapterDataList.get(position);

                Intent intent = new Intent(getActivity(), WarnActivity.class);
                intent.putExtra("intent_name", warnAdapterData.getName());
                intent.putExtra("intent_warn_type", warnAdapterData.getType());
                intent.putExtra("intent_date", warnAdapterData.getDate());
                intent.putExtra("intent_latitude", warnAdapterData.getLatitude());
                intent.putExtra("intent_longitude", warnAdapterData.getLongitude());
                startActivity(intent);
            }
        });

        //监听滚动事件，动态绑定数据
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean request = false;
                // A page is asked for once the first visible row is within two rows of the last
                // full screen and the list is longer than one screen. For example, with 20 rows
                // and 8 visible the threshold is 20 - 8 - 2 = 10, so scrolling to first visible
                // row 10 triggers it.
                if (mIsRequestAble && (firstVisibleItem >= totalItemCount - visibleItemCount - 2) && totalItemCount > visibleItemCount) {
                    request = true;
                }
                Log.i(TAG, "onScroll: request-->" + request);
                Log.i(TAG, "onScroll: mIsRequestAble-->" + mIsRequestAble);
                Log.i(TAG, "onScroll: firstVisibleItem-->" + firstVisibleItem);
                Log.i(TAG, "onScroll: visibleItemCount-->" + visibleItemCount);
                Log.i(TAG, "onScroll: totalItemCount-->" + totalItemCount);

                if (request) {
                    Log.i(TAG, "onScroll: request");
                    // Blocks further page requests until the reply arrives, and makes that reply
                    // append instead of replace.
                    mIsRequestAble = false;
                    mIsAddMore = true;

                    if (totalItemCount > 1) {
                        // The id of the last loaded row is sent as lastId so the next page begins
                        // after it.
                        WarnAdapterData warnAdapterData = mWarnAdapterDataList.get(totalItemCount - 1);
                        String lastId = warnAdapterData.getId();
                        getWarnInfo(mType, lastId, mCondition);
                    }
                }
            }
        });

        //设置监听
        mNetManager.setOnGetWarnTypesSettingListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    WarnTypesBean warnTypesBean = gson.fromJson(result, WarnTypesBean.class);
                    // A reply that parses but reports failure shows the server's own message as a
                    // toast.
                    if (!warnTypesBean.isSuccess()) {
                        mStringMessage = warnTypesBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    } else {
                        warnTypsObj = warnTypesBean.getObj();
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        //设置监听
        mNetManager.setOnGetTrailerWarnsListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    WarnListBean warnListBean = gson.fromJson(result, WarnListBean.class);
                    if (!warnListBean.isSuccess()) {
                        mStringMessage = warnListBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    } else {
                        // Only first-page loads clear the list; page replies add to the rows
                        // already there.
                        if (!mIsAddMore) {
                            mWarnAdapterDataList.clear();
                        }
                        if (warnListBean.getObj().size() > 0) {
                            String lastId = warnListBean.getObj().get(warnListBean.getObj().size() - 1).getId();
                            Log.i(TAG, "onSuccess: mLastId-->" + mLastId);
                            Log.i(TAG, "onSuccess: lastId-->" + lastId);
                            // Paging is re-enabled only if this page ends on an id other than the
                            // one requested. An empty page, or one whose last id equals mLastId
                            // (for example lastId "57" answered with a page ending in "57"),
                            // leaves mIsRequestAble false, so scrolling stops asking for more.
                            if (!mLastId.equals(lastId)) {
                                mIsRequestAble = true;
                            }
                        }
                        for (WarnListBean.ObjBean warnItem : warnListBean.getObj()) {
                            WarnAdapterData warnAdapterData = new WarnAdapterData(warnItem.getName(), warnItem.getWarn_type(), warnItem.getReceive_time(),
                                    warnItem.getImei(), warnItem.getLatitude(), warnItem.getLongitude(), warnItem.getId());
                            mWarnAdapterDataList.add(warnAdapterData);
                        }
                        // Message 1 refreshes the adapter and the no-data text.
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }

            }

            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure: ");
                mIsAddMore = true;
                // mIsRequestAble stays false after a failure, so scrolling requests no more pages
                // until a refresh, search, settings change or re-show starts a new load.
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        // Sent after both listeners are registered so its reply has a receiver; a successful reply
        // starts the first list load through message 2.
        mNetManager.getWarnTypesSettings(mToken, mCid);
    }


    /**
     * 获取车辆报警信息
     */
    private void getWarnInfo(String warnStatus, String lastId, String condition) {
        // Stored so the success callback can tell whether the reply moved past this id.
        this.mLastId = lastId;
        // Paging stays off until this reply is in: a next page asked for while the first page is
        // reloading would have that first page added after the old rows.
        mIsRequestAble = false;
        // The spinner also shows during page loads, and the list is disabled so rows can't be
        // tapped until MyHandler re-enables it on any reply.
        mSwipeRefreshLayout.setRefreshing(true);
        mNetManager.getTrailerWarnList(mToken, mCid, warnStatus, lastId, condition);
        mListView.setEnabled(false);
    }

    /**
     * 吐司
     *
     * @param message
     */
    private void showToast(String message) {
        mToastU.showToast(message);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard using the activity window's decor view token; if no input manager is
        // returned, nothing is done.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * 内部类Handler对象
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, error toasts included, ends the loading state set by getWarnInfo.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            mListView.setEnabled(true);
            switch (msg.what) {
                case 1:
                    mWarnAdapter.notifyDataSetChanged();
                    // With no rows, a non-empty search shows "no records found" and no search
                    // shows "no data yet".
                    if (mWarnAdapterDataList.size() == 0) {
                        if (!TextUtils.isEmpty(mCondition)) {
                            tvNoData.setText("查无记录");
                        }else {
                            tvNoData.setText("暂无数据");
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                    }else {
                        tvNoData.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Stays null when the settings reply failed, so no list load starts from it.
                    if (warnTypsObj != null) {
                        if (TextUtils.isEmpty(warnTypsObj.getWarnType())) {
                            mType = "";
                        } else {
                            mType = warnTypsObj.getWarnType();
                        }
                        // Only one trailing comma is removed: "1,2," becomes "1,2", while "1,,"
                        // becomes "1,".
                        if (mType.endsWith(",")) {
                            mType = mType.substring(0, mType.length() - 1);
                        }
                        // Starts the first list load after the settings arrive; the list callbacks
                        // were registered earlier in the same setup call.
                        getWarnInfo(mType, "", mCondition);
                    }
                    break;
                // 0x8888 is 0x8888, so every sendEmptyMessage(0x8888) in the callbacks lands here
                // and shows mStringMessage. The value has to be changed in both places together.
                case 0x00008888:
                    showToast(mStringMessage);
                    break;
                default:
                    break;
            }
        }
    }
}
