/*
 * Offers the same account picker, a company tree plus name search. Here the search field is an
 * AutoCompleteTextView whose adapter shows the matches, and a query is sent after a short pause in
 * typing. The root node is built from the stored company id and name and expanded by tree requests
 * through NetManager, and the callback appends children under the parent saved by getCompany.
 * Tapping an expandable node, a shown base row or a suggestion returns an id and name via
 * setResult and finishes. Network callbacks reach the UI through MyHandler message codes, with
 * mStringMessage holding the toast text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tianyigps.grouplistlibrary.GroupAdapter;
import com.tianyigps.grouplistlibrary.GroupData;
import com.tianyigps.grouplistlibrary.GroupListView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.AutoCompleteTVAdapter1;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyListBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnShowCustomersListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.KeyboardU;

/**
 * 拉车账号选择界面
 */
public class SelectAccountActivity1 extends BaseActivity {

    /**
     * Codes for MyHandler: refresh the tree, give search results to the suggestion adapter, or
     * close the loading dialog and toast mStringMessage.
     */
    private static final int WHAT_NOTIFY    = 1;
    private static final int WHAT_POPWINDOW = 2;
    private static final int WHAT_TOAST     = 0x8888;

    private MyHandler                    myHandler;
    /**
     * Set right before a WHAT_TOAST message is sent and read when it is handled.
     */
    private String                       mStringMessage;
    private NetManager                   mNetManager;
    private SharedManager                mSharedManager;
    /**
     * Logged-in company id from SharedManager; it is the root node's id and the scope of every
     * search.
     */
    private int                          mCid;
    /**
     * Last id tapped through onBaseClick. It starts equal to mCid, and while they match, an empty
     * child reply makes the root returnable.
     */
    private int                          mCidSelected;
    private String                       mToken;
    private String                       mName;
    /**
     * Flat node list with the root at index 0, indexed by click position. Children are appended at
     * the end.
     */
    private List<GroupData>              mGroupDataList;
    private GroupAdapter                 mGroupAdapter;
    private GroupListView                mListView;
    private LinearLayout                 llAll;

    private AutoCompleteTextView  autoSelectContact;
    private List<CompanyListBean.ObjBean> companys;
    private int                          titleType = 0;
    /**
     * Parent id and grade saved by getCompany and read when the tree reply arrives, so the reply
     * is attached to the latest target.
     */
    private int                          mParentId;
    private int                          mParentGrade;
    /**
     * Suggestion adapter for the search field. WHAT_POPWINDOW feeds it each new result list.
     */
    AutoCompleteTVAdapter1 autoCompleteTVAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setNetListener must precede initDatas, which needs mNetManager, mCid, mName and mToken
        // to build the root and send the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account1);
        titleType = getIntent().getIntExtra("titleType", 0);
        initView();
        setNetListener();
        initDatas();
        showLoadingDialog();
    }

    private void initView() {

        autoSelectContact = findViewById(R.id.et_select_account);
        mListView = findViewById(R.id.glv_trail_car_account);
        llAll = findViewById(R.id.ll_all);

        mListView.setOnItemClick(new GroupListView.OnItemClick() {
            @Override
            public void onClick(int position) {
                // A node whose isLeaf() is true is expanded by requesting its children; any other
                // node is returned to the caller with its id and name.
                GroupData groupData = mGroupDataList.get(position);
                int cid = Integer.valueOf(groupData.getId());
                if (groupData.isLeaf()) {
                    // 展开列表
                    getCompany(cid);
                } else {
                    // 返回页面
                    Intent intent = new Intent(SelectAccountActivity1.this, NewInstallOrderActivity.class);
                    intent.putExtra("intent_cid", groupData.getId() );
                    intent.putExtra("intent_name", groupData.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onBaseClick(int position) {
                // Records the id and, if the node is marked shown, returns it at once. The root is
                // marked shown in initDatas, so tapping its base row picks the user's own company.
                GroupData groupData = mGroupDataList.get(position);
                mCidSelected = Integer.valueOf(groupData.getId());
                if (groupData.isExhibited()) {
                    // 返回页面
                    Intent intent = new Intent(SelectAccountActivity1.this, NewInstallOrderActivity.class);
                    intent.putExtra("intent_cid", groupData.getId() );
                    intent.putExtra("intent_name", groupData.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


        // Done closes the keyboard and consumes the action; other actions return false and get
        // default handling.
        autoSelectContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardU.hideKeyBoard(SelectAccountActivity1.this);
                    return true;
                } else {
                    return false;
                }
            }
        });

        autoSelectContact.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入间隔过短时取消上一次待执行的搜索
                long time = System.currentTimeMillis();
                // The tag holds the time of the previous change. With a gap under 700 ms the
                // pending search is dropped, and every change posts a new one 600 ms out. For
                // example, changes at 0 and 300 ms leave one search at 900 ms, while changes 800
                // ms apart each run their own.
                if (autoSelectContact.getTag() != null) {
                    long lastTime = (Long) autoSelectContact.getTag();
                    if (time - lastTime < 700) {
                        searchHandler.removeMessages(1);
                    }
                }
                searchHandler.sendEmptyMessageDelayed(1, 600);

                autoSelectContact.setTag(time);
            }
        });
    }
    /**
     * A field initializer runs before onCreate, so this handler exists before any text change
     * posts to it. Each message reads the field when the delay ends, not when the message was
     * posted.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dealSearchHint();
        }
    };

    private void dealSearchHint() {
        String key = autoSelectContact.getText().toString();
        // Only an empty field is skipped; text made of spaces is sent as typed.
        if (key.isEmpty()) {
            return;
        }

        getCompanyList(key);
    }


    private void initDatas() {
        setTitleText("选择拉车账号");
        autoSelectContact.setHint(R.string.hint_select_account);
        mListView.setVisibility(View.VISIBLE);
        mGroupDataList = new ArrayList<>();
        // Root from the stored id and name, created with the true flag so a tap expands it, and
        // marked shown and selected.
        mGroupDataList.add(new GroupData("" + mCid, mName, true));
        GroupData groupData = mGroupDataList.get(0);
        groupData.setExhibited(true);
        groupData.setSelected(true);
        mGroupAdapter = new GroupAdapter(this, mGroupDataList);
        mListView.setAdapter(mGroupAdapter);


        companys = new ArrayList<>();
        // Picking a suggestion returns its id and name as the result and closes this screen.
        autoCompleteTVAdapter1 = new AutoCompleteTVAdapter1(this);
        autoCompleteTVAdapter1.setOnItemClickListener(new AutoCompleteTVAdapter1.OnItemClickListener() {
            @Override
            public void onClickListener(int position, CompanyListBean.ObjBean customerBean) {
                Intent intent = new Intent(SelectAccountActivity1.this, NewInstallOrderActivity.class);
                intent.putExtra("intent_cid", customerBean.getId());
                intent.putExtra("intent_name", customerBean.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        autoSelectContact.setAdapter(autoCompleteTVAdapter1);


        // First tree request loads the root's children, using the root's grade as the parent
        // grade.
        getCompany(mCid);
    }

    /**
     * 获取公司树
     */
    private void getCompany(int id) {
        mParentId = id;
        // With duplicate ids the last grade wins; with no match mParentGrade keeps its old value.
        for (GroupData g : mGroupDataList) {
            if (g.getId().equals( "" + id)) {
                mParentGrade = g.getGrade();
            }
        }
        mNetManager.showCustomers(mToken, id);
    }

    /**
     * 下拉列表选析装在数据
     */
    private void getCompanyList(String cp) {
        // Search is always scoped to mCid, not to the node being browsed.
        mNetManager.getCompanyCustomerList(mToken, mCid, cp);
    }

    private void setNetListener() {
        mNetManager = new NetManager(this);
        mSharedManager = new SharedManager(this);
        mCid = mSharedManager.getCid();
        mCidSelected = mCid;
        mToken = mSharedManager.getToken();
        mName = mSharedManager.getName();
        myHandler = new MyHandler();
        mNetManager.setOnShowCustomersListener(new OnShowCustomersListener() {
            @Override
            public void onSuccess(final String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {

                    // A reply that Gson cannot parse goes to the catch and shows a data error
                    // toast.
                    final CompanyBean companyBean = new Gson().fromJson(result, CompanyBean.class);
                    // A response with isSuccess() false only shows its msg and returns, and no
                    // refresh is queued. The toast closes the loading dialog.
                    if (!companyBean.isSuccess()) {
                        mStringMessage = companyBean.getMsg();
                        myHandler.sendEmptyMessage(WHAT_TOAST);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disMissLoadingDialog();
                            // An empty reply while the root is still the last tapped node clears
                            // the root's flag, so the next tap returns the root.
                            if (companyBean.getObj().size() == 0) {
                                if (mCidSelected == mCid) {
                                    mGroupDataList.get(0).setLeaf(false);
                                }

                            }
                            // Children go at the end with the saved parent id and the parent's
                            // grade plus one; for example, a parent at grade 1 gets children at
                            // grade 2.
                            for (CompanyBean.ObjBean objBean : companyBean.getObj()) {
                                mGroupDataList.add(new GroupData("" + objBean.getId(),
                                        "" + mParentId,
                                        mParentGrade + 1, objBean.getName(), objBean.isLeaf()));
                            }
                            mListView.notifyDataSetChanged();

                        }
                    });


                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(WHAT_TOAST);
                }
                // Queued after the try whether parsing succeeded or threw, so the tree is also
                // refreshed through the handler.
                myHandler.sendEmptyMessage(WHAT_NOTIFY);
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(WHAT_TOAST);
            }
        });
        mNetManager.setOnGetCustomerListListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {
                    CompanyListBean companyListBean = new Gson().fromJson(result, CompanyListBean.class);
                    if (!companyListBean.isSuccess()) {
                        mStringMessage = companyListBean.getMsg();
                        myHandler.sendEmptyMessage(WHAT_TOAST);
                        return;
                    }
                    // The old list is emptied, then the field points at the response's own list,
                    // which the adapter receives on WHAT_POPWINDOW.
                    if (companys != null) {
                        companys.clear();
                    }
                    companys = companyListBean.getObj();
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(WHAT_TOAST);
                    return;
                }
                // Sent only after a successful parse, so a failed search leaves the adapter's data
                // as it was.
                myHandler.sendEmptyMessage(WHAT_POPWINDOW);

            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage(WHAT_TOAST);
            }
        });
    }


    /**
     * Created during onCreate with the no-argument constructor, so it uses the main looper and its
     * work runs on the UI thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_NOTIFY:
                    mListView.notifyDataSetChanged();
                    break;
                case WHAT_POPWINDOW:
                    // Hands the latest companys list to the adapter; nothing else is shown from
                    // here.
                    autoCompleteTVAdapter1.setData(companys);
                    break;
                case WHAT_TOAST:
                    // Closing the dialog here covers error paths that never reach the tree
                    // callback's Runnable.
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    break;
            }
        }
    }
}
