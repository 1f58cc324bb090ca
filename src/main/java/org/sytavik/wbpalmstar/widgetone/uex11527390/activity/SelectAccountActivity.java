/*
 * Lets the user pick a company account, either by walking a company tree that loads one level at a
 * time or by searching by name, and returns the chosen id and name to the caller through
 * setResult. The tree starts with one root node built from the stored company id and name. Each
 * expand request goes through NetManager, and its callback parses the reply and appends child
 * nodes tagged with the parent id and grade saved by getCompany. Search matches are kept in
 * companys and shown in a drop-down popup under the search field. Network callbacks hand UI work
 * to MyHandler by message code, and mStringMessage carries the toast text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.tianyigps.grouplistlibrary.GroupAdapter;
import com.tianyigps.grouplistlibrary.GroupData;
import com.tianyigps.grouplistlibrary.GroupListView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CompanyListBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnShowCustomersListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.view.MyListPopWindow;

/**
 * 拉车账号选择界面
 */
public class SelectAccountActivity extends BaseActivity {

    /**
     * Message codes for MyHandler: refresh the tree, open the search popup, or close the loading
     * dialog and show mStringMessage.
     */
    private static final int WHAT_NOTIFY    = 1;
    private static final int WHAT_POPWINDOW = 2;
    private static final int WHAT_TOAST     = 0x8888;

    private MyHandler                    myHandler;
    /**
     * Text for the next WHAT_TOAST message. It is written just before that message is sent and
     * read when it is handled, so a later write before handling replaces it.
     */
    private String                       mStringMessage;
    private NetManager                   mNetManager;
    private MyListPopWindow              mListPopupWindow;
    private SharedManager                mSharedManager;
    /**
     * Logged-in company id read from SharedManager; it is the root node's id and the scope of
     * every name search.
     */
    private int                          mCid;
    /**
     * Id of the last node tapped through onBaseClick. It starts equal to mCid, and while the two
     * match, an empty child reply makes the root returnable.
     */
    private int                          mCidSelected;
    private String                       mToken;
    private String                       mName;
    /**
     * Flat list of every tree node with the root at index 0. Children are appended at the end, and
     * the adapter and click callbacks index into it by position.
     */
    private List<GroupData>              mGroupDataList;
    private GroupAdapter                 mGroupAdapter;
    private GroupListView                mListView;
    private LinearLayout                 llAll;

    private EditText                  autoSelectContact;
    private List<CompanyListBean.ObjBean> companys;
    private int                          titleType = 0;
    /**
     * Parent id and grade for the latest tree request, set by getCompany and read by the callback
     * when a reply arrives, so each reply is attached to the most recent getCompany target.
     */
    private int                          mParentId;
    private int                          mParentGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setNetListener must run before initDatas because it creates mNetManager and loads mCid,
        // mName and mToken, which initDatas uses to build the root and send the first tree
        // request. The loading dialog is closed by the tree callback's Runnable or by a WHAT_TOAST
        // message.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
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
                // Every id in the list was built from an int, so parsing it back yields the
                // company id. A node whose isLeaf() is true is expanded by requesting its
                // children; any other node is the final choice and goes back to the caller.
                GroupData groupData = mGroupDataList.get(position);
                int cid = Integer.valueOf(groupData.getId());
                if (groupData.isLeaf()) {
                    // 展开列表
                    getCompany(cid);
                } else {
                    // 返回页面
                    Intent intent = new Intent(SelectAccountActivity.this, NewInstallOrderActivity.class);
                    // Result extras read by the caller are intent_cid and intent_name.
                    intent.putExtra("intent_cid", groupData.getId() );
                    intent.putExtra("intent_name", groupData.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onBaseClick(int position) {
                // Only records the tapped node's id, which decides whether an empty child reply
                // changes the root.
                mCidSelected = Integer.valueOf(mGroupDataList.get(position).getId());
            }
        });



        // A search runs only when the field gains focus with non-blank text, and the trimmed text
        // is the query. Typing while the field already has focus sends nothing.
        autoSelectContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String string = autoSelectContact.getText().toString();
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim())) {
                        getCompanyList(string.trim());
                    }
                }

            }
        });
    }

    private void initDatas() {
        setTitleText("选择拉车账号");
        autoSelectContact.setHint(R.string.hint_select_account);
        mListView.setVisibility(View.VISIBLE);
        mGroupDataList = new ArrayList<>();
        // Root node from the stored id and name, created with the true flag so a tap expands it;
        // it is marked shown and selected.
        mGroupDataList.add(new GroupData("" + mCid, mName, true));
        GroupData groupData = mGroupDataList.get(0);
        groupData.setExhibited(true);
        groupData.setSelected(true);
        mGroupAdapter = new GroupAdapter(this, mGroupDataList);
        mListView.setAdapter(mGroupAdapter);


        companys = new ArrayList<>();


        // First tree request loads the root's children, and getCompany finds the root in the list
        // to take its grade as the parent grade.
        getCompany(mCid);
    }

    /**
     * 获取公司树
     */
    private void getCompany(int id) {
        // If several nodes share the id, the last one's grade is used. If none matches,
        // mParentGrade keeps its previous value.
        mParentId = id;
        for (GroupData g : mGroupDataList) {
            if (g.getId().equals( "" + id)) {
                mParentGrade = g.getGrade();
            }
        }
        // The reply arrives in the OnShowCustomersListener set in setNetListener.
        mNetManager.showCustomers(mToken, id);
    }

    /**
     * 下拉列表选析装在数据
     */
    private void getCompanyList(String cp) {
        // Search is always scoped to the logged-in company mCid, not to the node being browsed.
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
            public void onSuccess(String result) {
                Log.i("TAG", "onSuccess: result-->" + result);
                try {

                    // A reply that Gson cannot parse lands in the catch and shows a data error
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
                            // With no children while the root is still the last tapped node, the
                            // root's flag is cleared, so the next tap on it returns it as the
                            // result instead of sending another request.
                            if (companyBean.getObj().size() == 0) {
                                if (mCidSelected == mCid) {
                                    mGroupDataList.get(0).setLeaf(false);
                                }

                            }
                            // Each child is appended after all existing nodes with the saved
                            // parent id and the parent's grade plus one; for example, a parent at
                            // grade 1 gets children at grade 2.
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
                // Network failure shows an error and closes the loading dialog through WHAT_TOAST.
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
                    // The list is refilled in place, and it is the same list the popup is built
                    // from.
                    if (companys != null) {
                        companys.clear();
                    } else {
                        companys = new ArrayList<>();
                    }
                    for (CompanyListBean.ObjBean objBean : companyListBean.getObj()) {
                        companys.add(objBean);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(WHAT_TOAST);
                    // A parse error returns here, so no popup opens with an earlier search's list.
                    return;
                }
                // Each successful search builds and shows a new popup over the refreshed list.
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
     * 下拉列表选择弹出
     */
    private void showMyListPopWindow() {
        // A tap returns the company at that position in companys as the result and closes this
        // screen.
        mListPopupWindow = new MyListPopWindow(SelectAccountActivity.this, companys, "",
            new MyListPopWindow.OnPopItemClickListener() {
                @Override
                public void onPopItemClick(View view, int position) {
                    Intent intent = new Intent(SelectAccountActivity.this, NewInstallOrderActivity.class);
                    intent.putExtra("intent_name", companys.get(position).getName());
                    intent.putExtra("intent_cid", companys.get(position).getId());
                    SelectAccountActivity.this.setResult(RESULT_OK, intent);
                    SelectAccountActivity.this.finish();
                }
            });
        mListPopupWindow.setOutsideTouchable(false);
        mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mListPopupWindow.dismiss();
            }
        });
        // Anchored directly under the search field with no offset.
        showAsDropDown(mListPopupWindow, autoSelectContact, 0, 0);


    }


    /**
     * Built in setNetListener during onCreate with the no-argument Handler constructor, so it uses
     * the main thread's looper and all three actions run on the UI thread.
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
                    showMyListPopWindow();
                    break;
                case WHAT_TOAST:
                    // Closing the dialog here covers the error paths that never reach the tree
                    // callback's Runnable.
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    break;
            }
        }
    }

    /**
     * 适配版本 显示的下拉框
     *
     * @param pw
     * @param anchor
     * @param xOffSet
     * @param yOffSet
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xOffSet, int yOffSet) {
        // On API 24 and later, the height is set to the space between the anchor's visible bottom
        // and the screen bottom; for example, a 1920-pixel display with the anchor ending at 400
        // gives 1520. Older versions keep the window's own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xOffSet, yOffSet);
        } else {
            pw.showAsDropDown(anchor, xOffSet, yOffSet);
        }
    }
}
