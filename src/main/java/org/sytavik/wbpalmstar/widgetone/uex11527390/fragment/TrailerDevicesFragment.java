/*
 * Shows the company's trailer devices in a searchable list that loads more rows on scroll, and
 * lets the user follow or unfollow each device. Every fetch goes through getDeviceListInfo, which
 * marks a load as in progress. The NetManager callbacks parse the reply with Gson, fill the row
 * list that the adapter shares, and post a code to MyHandler. MyHandler then ends the refresh
 * state and updates the views. mIsAddMore decides whether a reply replaces the rows or is added
 * after them, and mIsRequestAble makes the scroll listener ask for only one next page at a time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.activity.TrailerMainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.TrailerDeviceAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AddAttentionBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.DelAttentionBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.TrailerDeviceBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.ToastU;

public class TrailerDevicesFragment extends Fragment {

    private static final String TAG = "WarnFragment";
    private ImageView mImageViewSearch;
    private EditText mEditTextSearch;
    private ToastU mToastU;
    private TrailerMainActivity mMainActivity;
    private FragmentManager mFragmentManager;
    private ListView mListView;
    private NetManager mNetManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyHandler myHandler;
    private List<TrailerDeviceBean.ObjBean> mAdapterDataList;
    private TrailerDeviceAdapter mAdapter;
    private TextView tvNoData;
    private String mToken;
    /**
     * Company id read from SharedManager; it is sent with every list and follow request.
     */
    private int mCid;
    /**
     * Allows the scroll listener to request the next page. It is cleared when any request goes out
     * and set again only by a list reply whose last id differs from mLastId.
     */
    private boolean mIsRequestAble = true;
    /**
     * When false, the next list reply replaces mAdapterDataList; when true, the reply is added
     * after the existing rows.
     */
    private boolean mIsAddMore = false;
    private SharedManager mSharedManager;
    /**
     * Trimmed search text from the last search tap; refresh, paging and re-showing the fragment
     * reuse it.
     */
    private String mCondition = "";
    /**
     * Text for the next toast. It is written by the callbacks before they post a code, and
     * MyHandler reads it.
     */
    private String mStringMessage;
    /**
     * Id that the outstanding request pages after, where "" means the first page. A reply is
     * compared with it to tell whether paging should go on.
     */
    private String mLastId = "";
    /**
     * Device of the last follow tap; codes 5 and 6 update it when the response arrives, even if the
     * list was reloaded in between.
     */
    private TrailerDeviceBean.ObjBean beanClick;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailer_device, container, false);
        init(view);
        setEventListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the first page is reloaded with the current
        // search text.
        if (!hidden) {
            mIsAddMore = false;
            getDeviceListInfo("", mCondition);
        }
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view) {

        tvNoData = view.findViewById(R.id.tv_no_data);
        mEditTextSearch = view.findViewById(R.id.et_fragment_warn_search);
        mImageViewSearch = view.findViewById(R.id.iv_fragment_warn_search);
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_warn);

        // The host must be a TrailerMainActivity, or this cast throws a ClassCastException.
        mMainActivity = (TrailerMainActivity) getActivity();
        mFragmentManager = getChildFragmentManager();

        mListView = view.findViewById(R.id.lv_fragment_warn);

        mSwipeRefreshLayout.setColorSchemeColors(0xff3cabfa);
        mAdapterDataList = new ArrayList<>();
        // The adapter holds the same list object, so the callbacks change its rows in place and
        // code 1 only has to call notifyDataSetChanged.
        mAdapter = new TrailerDeviceAdapter(getContext(), mAdapterDataList);
        mListView.setAdapter(mAdapter);
        mToastU = new ToastU(getContext());
        mSharedManager = new SharedManager(getContext());
        // The token and company id are read once, when the view is created.
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mNetManager = new NetManager(getActivity());
        // Created in onCreateView on the main thread, so the handler takes that thread's looper
        // and messages run where views may be touched.
        myHandler = new MyHandler();
        mIsAddMore = false;
    }

    /**
     * 事件监听
     */
    private void setEventListener() {
        // An unsuccessful or unparsable reply posts 0x8888 with its message; a successful one
        // posts 5, which marks beanClick as followed.
        mNetManager.setOnAddTrailerAttentionListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    AddAttentionBean attentionBean = new Gson().fromJson(result, AddAttentionBean.class);
                    mStringMessage = attentionBean.getMsg();
                    if (!attentionBean.isSuccess()) {      //返回关注失败信息
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    myHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        // Same flow as the add listener, but a successful reply posts 6, which clears beanClick's
        // follow mark.
        mNetManager.setOnDelTrailerAttentionListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    DelAttentionBean attentionBean = new Gson().fromJson(result, DelAttentionBean.class);
                    mStringMessage = attentionBean.getMsg();
                    if (!attentionBean.isSuccess()) {      //返回取消关注失败信息
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    myHandler.sendEmptyMessage(6);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        mNetManager.setOnGetDeviceListListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    TrailerDeviceBean deviceBean = new Gson().fromJson(result, TrailerDeviceBean.class);
                    if (!deviceBean.isSuccess()) {
                        mStringMessage = deviceBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    // A first-page load (search, refresh, re-show) drops the old rows before the
                    // new ones are added.
                    if (!mIsAddMore) {
                        mAdapterDataList.clear();
                    }
                    if (deviceBean.getObj().size() > 0) {
                        //获取到返回的最后一个数据的id
                        String lastId = deviceBean.getObj().get(deviceBean.getObj().size() - 1).getTrailerTerminalId();
                        Log.i(TAG, "onSuccess: mLastId-->" + mLastId);
                        Log.i(TAG, "onSuccess: lastId-->" + lastId);
                        // Paging resumes only when this page ends on a new id. For example, after
                        // a first-page request (mLastId "") that returns rows ending in id "42",
                        // paging is re-enabled. An empty page leaves mIsRequestAble false, so
                        // scrolling stops requesting.
                        if (!mLastId.equals(lastId)) {
                            mIsRequestAble = true;
                        }
                    }
                    for (TrailerDeviceBean.ObjBean objBean : deviceBean.getObj()) {
                        mAdapterDataList.add(objBean);
                    }
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                // mIsRequestAble stays false here, as it was cleared when the request was sent.
                Log.i(TAG, "onFailure: ");
                mIsAddMore = true;
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });

        /* 点击查询*/
        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: mTextViewSearch");
                hideKeyboard();
                // Kept in mCondition so that later refreshes and pages use the same filter.
                mCondition = mEditTextSearch.getText().toString();
                mCondition = mCondition.trim();
                mIsAddMore = false;
                getDeviceListInfo("", mCondition);
            }
        });

        /* 下拉刷新 */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsAddMore = false;
                getDeviceListInfo("", mCondition);
            }
        });

        /*设备关注*/
        mAdapter.setOnItemClickListener(new TrailerDeviceAdapter.OnViewItemClickListener() {
            @Override
            public void onItemClick(View view, TrailerDeviceBean.ObjBean objBean, int position) {
                // Stored before any request so that codes 5 and 6 know which row to update.
                beanClick = objBean;
                if (objBean.isExpired()) {
                    showToast("设备已到期");
                }
                //attentionId 为空表示未关注
                else if (TextUtils.isEmpty(objBean.getAttentionId())) {
                    attention(false, objBean.getImei());
                } else {
                    attention(true, objBean.getImei());
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mAdapterDataList directly, so each list position
                // must match one entry of that list.
                TrailerDeviceBean.ObjBean objBean = mAdapterDataList.get(position);
                // A status containing "未启用" or an expired device blocks opening the monitor; any
                // other device passes its IMEI to the activity under "key_imei".
                if (objBean.getStatus().contains("未启用")) {
                    showToast("设备未启用");
                } else if (objBean.isExpired()) {
                    showToast("设备已到期");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_imei", objBean.getImei());
                    mMainActivity.showMonitor(bundle);
                }
            }
        });

        //上拉滚动
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests when the first visible row is within two rows of the last screenful,
                // and only if the rows overflow the screen. Example: 20 rows with 8 visible
                // triggers once firstVisibleItem reaches 10.
                boolean request = mIsRequestAble && (firstVisibleItem >= (totalItemCount - visibleItemCount - 2)) && (totalItemCount > visibleItemCount);
                Log.i(TAG, "onScroll: request-->" + request);
                Log.i(TAG, "onScroll: mIsRequestAble-->" + mIsRequestAble);
                Log.i(TAG, "onScroll: firstVisibleItem-->" + firstVisibleItem);
                Log.i(TAG, "onScroll: visibleItemCount-->" + visibleItemCount);
                Log.i(TAG, "onScroll: totalItemCount-->" + totalItemCount);
                Log.i(TAG, "onScroll: ");
                if (request) {
                    Log.i(TAG, "onScroll: request");
                    mIsRequestAble = false;
                    mIsAddMore = true;
                    // With a single row, no page is requested and mIsRequestAble stays false until
                    // the next first-page load.
                    if (totalItemCount > 1) {
                        // The id of the last loaded row is sent so that the server returns the
                        // rows after it.
                        String lastId = mAdapterDataList.get(totalItemCount - 1).getTrailerTerminalId();
                        getDeviceListInfo(lastId, mCondition);
                    }
                }
            }
        });
        getDeviceListInfo("", mCondition);
    }

    /**
     * 获取车挂设备列表
     *
     * @param lastId
     */
    private void getDeviceListInfo(String lastId, String condition) {
        mLastId = lastId;
        // Paging stays off until this reply is in: a next page asked for while the first page is
        // reloading would have that first page added after the old rows.
        mIsRequestAble = false;
        mSwipeRefreshLayout.setRefreshing(true);
        mNetManager.getTrailerDeviceList(mToken, mCid, lastId, condition);
        // Row taps stay disabled until MyHandler receives any reply code.
        mListView.setEnabled(false);
    }

    /**
     * 接收信息处理类
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code, including errors and follow replies, stops the spinner and re-enables
            // the list.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            mListView.setEnabled(true);
            switch (msg.what) {
                case 0x8888: {
                    showToast(mStringMessage);
                }
                break;                                          //错误

                case 1: {                                              //拉取数据

                    mAdapter.notifyDataSetChanged();            //更新界面
                    // An empty result shows "查无记录" when a search text is set, and "暂无数据"
                    // otherwise.
                    if (mAdapterDataList.size() == 0) {
                        if (!TextUtils.isEmpty(mCondition)) {
                            tvNoData.setText("查无记录");
                        } else {
                            tvNoData.setText("暂无数据");
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
                break;
                case 5: {
                    mToastU.showToast(mStringMessage);
                    // Any non-empty attention id counts as followed, so the next tap on this row
                    // takes the unfollow path.
                    beanClick.setAttentionId("1");
                    mAdapter.notifyDataSetChanged();
                }
                break;
                case 6: {
                    mToastU.showToast(mStringMessage);
                    // An empty id marks the row as not followed, so the next tap sends a follow
                    // request.
                    beanClick.setAttentionId("");
                    mAdapter.notifyDataSetChanged();
                }
                break;
                default:

                    break;
            }
        }
    }

    private void showToast(String message) {
        mToastU.showToast(message);
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of the activity's decor view.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 设备关注功能
     *
     * @param isFollowed 是否关注存在
     * @param imei   设备号
     */
    private void attention(boolean isFollowed, String imei) {
        // Unfollowing asks for confirmation first, while following is sent at once; both replies
        // arrive in the listeners set up in setEventListener.
        if (isFollowed) {
            showDelAttentionDialog(imei);
        } else {
            mNetManager.addTrailerAttention(mToken, mCid, imei);
        }
    }

    /**
     * 取消关注提示框
     *
     * @param imei 设备号
     */
    private void showDelAttentionDialog(String imei) {
        // Only the confirm button sends the delete request; cancel closes the dialog without a
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("取消关注后，将无法收到该车报警推送。");
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNetManager.delTrailerAttention(mToken, mCid, imei);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
