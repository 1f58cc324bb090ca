/*
 * Shows a paged, searchable list of order records that can be filtered by status, and opens a
 * detail screen for a tapped row. Every load goes through getOrderListData, which records the
 * paging id, closes the paging gate, shows the spinner and asks NetManager for a page. The reply
 * reaches the listener registered in setEventListener, which parses it with Gson, replaces or
 * extends mAdapterDataList according to mIsAddMore, and posts a message to MyHandler. MyHandler
 * then stops the spinner and either refreshes the adapter or shows mStringMessage as a toast.
 * Refresh, search and filter request a fresh first page, while scrolling near the bottom requests
 * the page after the last loaded id.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.OrdersRecordListAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.OrderRecordsBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class OrdersRecordActivity extends BaseActivity {
    private ImageView mImageViewSetup;
    private ImageView mImageViewSearch;
    private EditText mEditTextSearch;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyHandler myHandler;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    /**
     * The adapter holds this same list instance, and the response listener changes it in place
     * with clear and add. It must never be swapped for a new list, or the adapter would keep
     * showing the old one.
     */
    private List<OrderRecordsBean.OrderRecordItemBean> mAdapterDataList;
    private OrdersRecordListAdapter mOrdersRecordAdapter;
    /**
     * Holds the text for the next 0x8888 message. It is written just before that message is sent
     * and read by MyHandler when it shows the toast.
     */
    private String mStringMessage;
    private String mToken;
    private int mCid;
    /**
     * Gate for scroll-triggered paging so no load-more request starts while any request is in
     * flight. It is cleared when any request starts and set again only by a successful response
     * whose page ends on a new id.
     */
    private boolean mIsRequestAble = true;
    /**
     * When true, the next successful reply is appended to the list; when false, it replaces the
     * list. Refresh, search and filter set it false, and scroll paging sets it true, before they
     * request.
     */
    private boolean mIsAddMore = false;
    /**
     * Holds the trimmed search text. Refresh, paging and filter changes pass it again, so they
     * keep the current search.
     */
    private String mCondition = "";
    /**
     * Holds the status filter string chosen in the popup, which is sent with every request. It is
     * empty when the first popup entry is picked.
     */
    private String orderStatus = "";
    /**
     * Holds the seven filter labels. Their positions are mapped to status strings in
     * showPopupWindow, so this order must stay in step with that mapping.
     */
    private List<String> popData;
    /**
     * Holds the id the current request pages from, which is empty for a first page. The listener
     * compares it with the last id of the reply to decide whether paging may resume.
     */
    private String mLastId= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_record);

        init();
        setEventListener();
        // The first load runs after setEventListener, so the response listener is already
        // registered when the reply arrives.
        getOrderListData("",mCondition);

    }

    private void init() {
        mEditTextSearch = findViewById(R.id.et_orders_search);
        mImageViewSearch = findViewById(R.id.iv_orders_search);
        mListView = findViewById(R.id.lv_orders_list);
        mSwipeRefreshLayout = findViewById(R.id.srl_orders_list);
        mSwipeRefreshLayout.setColorSchemeColors(-12801030);
        mAdapterDataList = new ArrayList<OrderRecordsBean.OrderRecordItemBean>();
        mOrdersRecordAdapter = new OrdersRecordListAdapter(this, mAdapterDataList);
        mListView.setAdapter(mOrdersRecordAdapter);
        mSharedManager = new SharedManager(this);
        // The token and cid are read once here and sent unchanged with every list request.
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mNetManager = new NetManager(this);
        mIsAddMore = false;
        myHandler = new MyHandler();
        popData = new ArrayList<>();
        popData.add("全部");
        popData.add("等待接单");
        popData.add("空单");
        popData.add("已接单");
        popData.add("订单退回");
        popData.add("已取消");
        popData.add("已完成");

        // The filter icon in the title bar opens the status popup through the click listener set
        // in setEventListener.
        setTitleRightButtonResource(R.drawable.ic_order_filter);
        setTitleRightButtonVisibilite(true);
    }

    private void setEventListener() {
        setOnTitleRightClickListener(new OnTitleRightClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 网络请求
                mIsAddMore = false;
                // Reloads the first page with the current status and search. Because mIsAddMore is
                // false, the reply replaces the list.
                getOrderListData("", mCondition);
            }
        });

        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The search text is stored in mCondition rather than passed once, so later
                // refreshes, pages and filter changes reuse it.
                mCondition = mEditTextSearch.getText().toString();
                mCondition = mCondition.trim();
                mIsAddMore = false;
                getOrderListData("", mCondition);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mAdapterDataList directly, since no header rows are
                // added to this list view.
                OrderRecordsBean.OrderRecordItemBean orderRecordItemBean = mAdapterDataList.get(position);
                Intent intent = new Intent(OrdersRecordActivity.this, OrderDetailsActivity.class);
                intent.putExtra("intent_order_id", orderRecordItemBean.getId());
                intent.putExtra("intent_order_no", orderRecordItemBean.getOrderNo());
                startActivity(intent);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows visible out of 20, the load fires once firstVisibleItem is
                // 8 or more (20 - 10 - 2), that is, when the last visible row is within two rows
                // of the end. Requiring totalItemCount > visibleItemCount keeps a list that fits
                // on screen from paging.
                boolean enable = mIsRequestAble
                        && (firstVisibleItem >= (totalItemCount - visibleItemCount - 2))
                        && totalItemCount > visibleItemCount;
                if (enable) {
                    // onScroll fires many times during one scroll, so the gate is closed here to
                    // prevent duplicate page requests before the reply arrives.
                    mIsRequestAble = false;
                    mIsAddMore = true;
                    // 上拉事件
                    if (totalItemCount > 1) {
                        // The id of the last loaded row becomes the paging cursor for the next
                        // request.
                        String lastId = mAdapterDataList.get(totalItemCount - 1).getId();
                        getOrderListData(lastId, mCondition); // 查询更多
                    }
                }
            }
        });

        mNetManager.setOnGetOrderstListListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    // Malformed JSON or a missing obj list throws here and falls through to the
                    // catch, which shows a fixed error text.
                    OrderRecordsBean orderRecordsBean = new Gson().fromJson(result, OrderRecordsBean.class);
                    if (orderRecordsBean.isSuccess()) {
                        // Fresh loads clear the list only once a successful reply is in hand. Old
                        // rows therefore stay visible while a reload runs and after an error.
                        if (!mIsAddMore) {
                            mAdapterDataList.clear();
                        }
                        if (orderRecordsBean.getObj().size() > 0) {
                            String lastId = orderRecordsBean.getObj().get(orderRecordsBean.getObj().size() - 1).getId();
                            Log.i("TAG", "onSuccess: mLastId-->" + mLastId);
                            Log.i("TAG", "onSuccess: lastId-->" + lastId);
                            // Example: a request paging from id "A" that returns a page ending on
                            // "B" reopens the gate. A page that ends on "A" again, or an empty
                            // page, leaves the gate closed, which stops paging at the end of the
                            // data.
                            if (!mLastId.equals(lastId)) {
                                mIsRequestAble = true;
                            }
                        }
                        for (OrderRecordsBean.OrderRecordItemBean i : orderRecordsBean.getObj()) {
                            mAdapterDataList.add(i);
                        }
                        // The Handler was created on the main thread in init, so the adapter
                        // refresh runs there.
                        myHandler.sendEmptyMessage(1);
                    } else {
                        mStringMessage = orderRecordsBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                // The gate stays closed after a failure, so scroll paging stays off until a
                // refresh, search or filter change gets a successful reply. The rows that are
                // already shown are kept.
                mIsAddMore = true;
                mStringMessage = "数据请求失败";
                myHandler.sendEmptyMessage(0x8888);
            }
        });
    }

    private void getOrderListData(String lastId, String condition) {
        // The id is stored before the request so the response listener can compare it with the
        // returned page.
        mLastId = lastId;
        // Paging stays off until this reply is in: a next page asked for while the first page is
        // reloading would have that first page added after the old rows.
        mIsRequestAble = false;
        // The spinner is shown for every load. MyHandler stops it on success and on error alike.
        mSwipeRefreshLayout.setRefreshing(true);
        mNetManager.getOrdersList(mToken, mCid, mLastId, orderStatus, condition);
    }
    private void showPopupWindow(View view) {
        //获得页面布局管理器
        LayoutInflater inflater = LayoutInflater.from(OrdersRecordActivity.this);
        //使用inflate获取布局信息
        View contentView = inflater.inflate(R.layout.view_popup_window1, null);
        ListView listView = contentView.findViewById(R.id.lv_view_popup);

        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupAdapter adapter = new PopupAdapter(OrdersRecordActivity.this,popData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Maps the popup position to the status string sent to the server. Position 3
                // sends two comma-joined values, and any other position keeps the previous status.
                if (position==0){
                    orderStatus = "";
                }else if(position==1){
                    orderStatus = "1";
                }else if(position==2){
                    orderStatus = "2";
                }else if(position==3){
                    orderStatus = "3,6";
                }else if(position==4){
                    orderStatus = "4";
                }else if(position==5){
                    orderStatus = "5";
                }else if(position==6){
                    orderStatus = "7";
                }
                // A filter change always reloads the first page and keeps the current search text.
                mIsAddMore = false;
                getOrderListData("", mCondition);
                popupWindow.dismiss();
            }
        });
        // Dims the window to half alpha while the popup is open. The dismiss listener restores
        // full alpha on every dismissal, including after an item is picked.
        setBackgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        popupWindow.showAsDropDown(view);
    }
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private  class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the spinner for both message codes, so it never stays on after a reply.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            mListView.setEnabled(true);
            // Code 1 refreshes the rows and 0x8888 shows the error text; any other code only stops
            // the spinner.
            switch (msg.what) {
                case 0x8888:
                    showToast(mStringMessage);
                    break;
                case 1:
                    mOrdersRecordAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
