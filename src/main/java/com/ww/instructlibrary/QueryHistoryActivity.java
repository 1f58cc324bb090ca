/*
 * Shows a paged list of instruction records for the device whose imei arrives in the launching
 * intent. onCreate styles the status bar and toolbar, wires the LFRecyclerView to this activity's
 * listeners and gives the adapter the shared instructionBeanList, then loads page 1 if imei is
 * non-empty. request sends the paging parameters through InstructInterface behind a loading
 * dialog, then passes the returned JSON back to the same interface for parsing. onRefresh and
 * onLoadMore must set currentPage and isLoadMore before calling request, because the parse
 * callback reads isLoadMore to decide whether new rows replace or extend the list.
 */
package com.ww.instructlibrary;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ixbevel.dialoglibrary.LoadingDialogUtils;
import com.ixbevel.utilslibrary.MLog;
import com.blankj.utilcode.util.ToastUtils;
import com.ww.instructlibrary.bean.InstructionRecordBean;
import com.ww.instructlibrary.interfaces.InstructInterface;
import com.ww.instructlibrary.interfaces.InstructParseInstructRecordDataInterface;
import com.ww.instructlibrary.interfaces.OnResultInterface;
import com.ww.instructlibrary.utils.InstructConstUtils;
import com.ww.instructlibrary.utils.StatusBarUtil;
import com.ww.instructlibrary.utils.ToolBarManager;
import com.ww.instructlibrary.utils.recyclerview.HistoryInstructionAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;
import me.leefeng.lfrecyclerview.MultiViewHelper;
import me.leefeng.lfrecyclerview.OnItemClickListener;

public class QueryHistoryActivity extends AppCompatActivity implements LFRecyclerView.LFRecyclerViewScrollChange, LFRecyclerView.LFRecyclerViewListener, OnItemClickListener {
    Toolbar mToolbar;

    LFRecyclerView mRecyclerView;

    private HistoryInstructionAdapter adapter;
    private LoadingDialogUtils dialogUtils;
    private MultiViewHelper multiViewHelper;
    private InstructInterface instructInterface;
    /**
     * Filled from the "imei" intent extra; only the first request in onCreate checks that it is
     * non-empty, while refresh and load-more send it as it is.
     */
    private String imei = "";
    /**
     * pageSize and currentPage are sent as strings, so pageSize 10 with currentPage 3 becomes "10"
     * and "3".
     */
    private int pageSize = 10;
    private int currentPage = 1;
    /**
     * False replaces the list with the parsed page; true appends it.
     */
    private boolean isLoadMore = false;
    /**
     * The same list object is handed to the adapter, so filling it here changes what the adapter
     * shows once it is notified.
     */
    private List<InstructionRecordBean> instructionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置根布局的参数
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getColorRes(R.color.bg_white));
        //设置状态栏字体为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The dialog and the interface are created here, before request can run, since request
        // uses both.
        dialogUtils = new LoadingDialogUtils(this);
        instructInterface = InstructConstUtils.Companion.getInstructInterface();
        setContentView(R.layout.activity_query_history);
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerView);
        //设置Header
        ToolBarManager toolBarManager = new ToolBarManager(this, mToolbar);
        //设置toolbar是否显示返回图标
        toolBarManager.showBackIcon(true);
        toolBarManager.setTitle(getStringRes(R.string.instruct_rs10107));

        multiViewHelper = new MultiViewHelper(this, mRecyclerView);

        mRecyclerView.setLoadMore(true);
        mRecyclerView.setRefresh(true);
        mRecyclerView.setNoDateShow();
        mRecyclerView.setAutoLoadMore(true);
        mRecyclerView.setOnItemClickListener(this);
        // Pull-to-refresh and scroll-to-bottom events from the view arrive in onRefresh and
        // onLoadMore below.
        mRecyclerView.setLFRecyclerViewListener(this);
        mRecyclerView.setScrollChangeListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HistoryInstructionAdapter(instructionBeanList);
        mRecyclerView.setAdapter(adapter);

        // getStringExtra gives null when the extra is missing; TextUtils.isEmpty treats null like
        // "", so no request is made.
        imei = getIntent().getStringExtra("imei");
        if (!TextUtils.isEmpty(imei)) {
            //请求时会显示加载框
            request();
        }
    }

    private void request() {
        HashMap<String, Object> params = new HashMap<>();
        //是否需要返回总记录数
        params.put("needCount", "true");
        params.put("imei", imei);
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");

        String token = InstructConstUtils.Companion.getCookie();
        String url = InstructConstUtils.Companion.getApiInstructRecord();
        // Shown before the call and dismissed first in the callback, whatever the outcome.
        dialogUtils.show();
        instructInterface.netForInstructRecord(token, url, params, new OnResultInterface() {
            @Override
            public void result(boolean isSuccess, String jsonValue, String toastMsg, int code) {
                MLog.e("instructRecordResult", "--"+jsonValue);
                dialogUtils.dismiss();
                // On 401 only a token toast is shown and parsing is skipped, so the current rows
                // stay.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ToastUtils.showShort(getStringRes(R.string.instruct_fail_token));
                } else {
                    instructInterface.instructRecordResult(jsonValue, new InstructParseInstructRecordDataInterface() {
                        @Override
                        public void result(boolean success, List<InstructionRecordBean> list, String msg) {
                            MLog.e("instructRecordResult", "--"+msg);
                            // A failure is shown as a toast and the rows already shown stay.
                            if (!success) {
                                ToastUtils.showShort(msg);
                                return;
                            }
                            // Example: a refresh returns 10 rows and the list holds 10; a
                            // load-more then returns 10 more and the list holds 20.
                            if (!isLoadMore) {
                                instructionBeanList.clear();
                            }
                            instructionBeanList.addAll(list);
                            // This sets the same list object again; notifyDataSetChanged is what
                            // makes the view redraw.
                            adapter.setList(instructionBeanList);
                            adapter.notifyDataSetChanged();
                            // Runs after the list is filled, so an empty result shows the no-data
                            // view and any rows bring the list back.
                            handleMutiView();
                        }
                    }, toastMsg);
                }
            }
        });
    }

    /**
     * 处理mutiView视图
     */
    private void handleMutiView() {
        if (instructionBeanList == null || instructionBeanList.isEmpty()) {
            multiViewHelper.showNoMsg("");
        } else {
            multiViewHelper.restore();
        }
    }

    @Override
    public void onRefresh() {
        // Both fields are reset before request because the parse callback reads isLoadMore to
        // decide to clear the list.
        currentPage = 1;
        isLoadMore = false;
        request();
        // The refresh indicator stops after a fixed 1 second, whether or not the request has
        // finished.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.stopRefresh(true);
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page is advanced before request so the new number goes into the parameters, for
        // example 1 to 2.
        currentPage += 1;
        request();
        // The load-more indicator likewise stops after a fixed 2 seconds, separate from the
        // response.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.stopLoadMore();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(int i) {
    }

    @Override
    public void onLongClick(int i) {

    }

    @Override
    public void onRecyclerViewScrollChange(View view, final int dx, final int dy) {

    }


    protected int getColorRes(int colorRes) {
        return getResources().getColor(colorRes);
    }

    protected String getStringRes(int strRes) {
        return getResources().getString(strRes);
    }

    /**
     * When setStatusBarDarkTheme returns false, the bar is given an ARGB colour with partial alpha
     * instead.
     */
    protected void setStatusBarDark(boolean isBlackTheme) {
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isBlackTheme)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    protected boolean isDarkStatusBar() {
        return getDarkModeStatus(this);
    }

    /**
     * 判断是否为黑夜模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // Only the night bits of uiMode are kept; the result is true only when they equal
        // UI_MODE_NIGHT_YES.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

}
