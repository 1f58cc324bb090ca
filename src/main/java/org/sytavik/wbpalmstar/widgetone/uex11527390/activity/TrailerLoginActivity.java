/*
 * Runs the trailer login screen: it fills the account, password and two checkboxes from saved
 * preferences, checks the input when the login button is pressed and asks NetManager to log in.
 * The network listeners parse each JSON reply with Gson and post a message code to MyHandler,
 * which runs every follow-up step on the main thread. After a successful login the handler saves
 * the user data and binds a push alias. It then may send the saved warning types and then the
 * receive flag before opening TrailerMainActivity, and a failure in either of those two requests
 * still opens the main screen. Fields such as mAccount, mToken and mCid are written before a
 * message is sent and read when it is handled, so that order must be kept.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.App;
import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.PopupAccountAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.BaseBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckTrailerUserBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.Account;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimerU;

/**
 * Every account-store call and every ...1 preference call here uses the value 1, so the popup list
 * and the saved login fields hold only the records written with that value.
 */
public class TrailerLoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private TextView tvTitleLogin;
    private ImageView mImageViewPull;
    private ImageView ivLoginBack;
    private EditText mEditTextAccount;
    private EditText mEditTextPassword;
    private Button mButtonLogin;
    private CheckBox mCheckBoxPassword;
    private CheckBox mCheckBoxAuto;
    private LinearLayout mLinearLayoutAccount;
    private View mViewLine;
    /**
     * 网络管理器
     */
    private NetManager mNetManager;
    /**
     * 数据保存器
     */
    private SharedManager mSharedManager;
    /**
     * 账号数据库管理器
     */
    private DataManager mDataManager;

    /**
     * 定时器
     */
    private TimerU mTimerU;
    /**
     * True only while the account popup is showing with entries. showPopupWindow sets it, and the
     * dismiss listener clears it, so the pull button can act as an open/close toggle.
     */
    private boolean isOpened = false;
    private MyHandler myHandler;
    private App myApp;
    private PopupWindow mPopupWindow;
    private PopupAccountAdapter mPopupAccountAdapter;
    /**
     * 登录账号列表
     */
    private List<Account> mAccountList;
    private CloudPushService mPushService;
    /**
     * 退出标记
     */
    private boolean mExitAble = false;
    /**
     * Shared hand-off between the listeners and MyHandler: it is set just before sending 0x8888 or
     * 39321, and those cases show it as a toast.
     */
    private String mStringMessage;
    /**
     * Set by a popup item click just before message 2 is sent, and read by that handler case to
     * fill both fields.
     */
    private Account mAccountData;
    private String mAccount;
    private String mPassword;
    private boolean mRememberPassword;
    private boolean mAutoLogin;
    /**
     * Filled from the login reply and read by handler case 1. mCid is also used to build the push
     * alias and is sent with both warning requests.
     */
    private int mCid;
    private String mContactName;
    private String mContactPhone;
    private String mToken;
    private int mOid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_trailer);
        init();
        setEventListener();
        // Auto-login only happens when both saved flags come back true. performClick runs the same
        // checks and request as a real tap, so empty saved fields just show the prompt toast.
        if (mAutoLogin && mRememberPassword) {
            mButtonLogin.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (mExitAble) {
            finish();
        } else {
            mExitAble = true;
            showToast("再按一次退出");
            // The timer's onEnd clears mExitAble, so the second back press must come before the
            // timer ends to close the screen.
            mTimerU.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database manager created in init, so the popup and the handler must not reach
        // mDataManager after this point.
        mDataManager.close();
        super.onDestroy();
    }

    /** 初始化控件或其他 */
    private void init() {
        setTitleVisibilite(false);
        tvTitleLogin = findViewById(R.id.tv_trailer);
        mEditTextAccount = findViewById(R.id.et_activity_login_account);
        mEditTextPassword = findViewById(R.id.et_activity_login_password);
        mImageViewPull = findViewById(R.id.iv_activity_login_pull);
        ivLoginBack = findViewById(R.id.iv_login_back);
        mButtonLogin = findViewById(R.id.btn_activity_login_login);
        mCheckBoxPassword = findViewById(R.id.cb_activity_login_remember_password);
        mCheckBoxAuto = findViewById(R.id.cb_activity_login_auto);
        mLinearLayoutAccount = findViewById(R.id.ll_activity_login_account);
        mViewLine = findViewById(R.id.view_activity_login_line_1);
        /** 定时器 */
        mTimerU = new TimerU(2);
        /** 主线程加载器 */
        myHandler = new MyHandler();
        /** 运用上下文 */
        myApp = (App) getApplication();
        //网络管理器
        mNetManager = new NetManager();
        //数据保存器
        mSharedManager = new SharedManager(this);
        //数据库管理器
        mDataManager = new DataManager(this);
        //弹窗
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setOutsideTouchable(false);
        //集合
        mAccountList = new ArrayList<>();
        //数据
        mRememberPassword = mSharedManager.getRememberPassword1();
        mAutoLogin = mSharedManager.getAutoLogin1();
        mCheckBoxPassword.setChecked(mRememberPassword);
        mCheckBoxAuto.setChecked(mAutoLogin);
        mEditTextAccount.setText(mSharedManager.getAccount1());
        // The account is always restored, but the password is restored only when "remember
        // password" was saved as checked.
        if (mRememberPassword) {
            mEditTextPassword.setText(mSharedManager.getPassword1());
        }
        ivLoginBack.setVisibility(View.VISIBLE);
        tvTitleLogin.setVisibility(View.VISIBLE);
    }

    /**
     * 设置事件监听
     */
    private void setEventListener() {
        ivLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns to LoginActivity with a slide animation and finishes this
                // screen, so it is not left behind in the back stack.
                Intent inLogin = new Intent(TrailerLoginActivity.this, LoginActivity.class);
                startActivity(inLogin);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
            }
        });
        /**
         * 点击登录按钮
         */
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取账号，如果账号为空，提示
                mAccount = mEditTextAccount.getText().toString();
                //获取密码，如果密码为空，提示
                mPassword = mEditTextPassword.getText().toString();
                //是否记住密码
                mRememberPassword = mCheckBoxPassword.isChecked();
                //是否自动登录
                mAutoLogin = mCheckBoxAuto.isChecked();
                //判断数据
                if (RegularU.isEmpty(mAccount)) {
                    // Input errors go through handler code 0x8888, which shows the message as a
                    // centered toast and stops before any request is made.
                    mStringMessage = "请输入用户名";
                    myHandler.sendEmptyMessage(0x8888);
                    return;
                }
                if (RegularU.isEmpty(mPassword)) {
                    mStringMessage = "请输入密码";
                    myHandler.sendEmptyMessage(0x8888);
                    return;
                }
                // The loading dialog stays up until MyHandler handles its next message, because
                // every handled message dismisses it first.
                showLoadingDialog();
                mNetManager.loginTrailer(mAccount, mPassword);
            }
        });
        /** 下拉按钮 */
        mImageViewPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    mPopupWindow.dismiss();
                } else {
                    // The popup is only built when stored accounts exist. It can still stay hidden
                    // if the only stored account is the one already typed.
                    if (mDataManager.getAccounts(1).size() > 0) {
                        showPopupWindow();
                    }
                }
            }
        });
        /** 弹窗关闭监听 */
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpened = false;
                // Puts back the account row background that showPopupWindow replaced while the
                // list was showing.
                mLinearLayoutAccount.setBackgroundColor(getResources().getColor(R.color.colorNull));
            }
        });
        /** 定时器监听 */
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int number) {

            }

            @Override
            public void onEnd() {
                // Closes the double-press window, so the next back press only shows the hint
                // again.
                mExitAble = false;
            }
        });
        /**
         * 登录监听
         */
        mNetManager.setOnCheckTrailerUserListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess");
                // Bad JSON, a null result from Gson for an empty reply, or a missing obj all throw
                // here and end as the "data return error" toast.
                try {
                    Gson gson = new Gson();
                    CheckTrailerUserBean checkTrailerUserBean = gson.fromJson(result, CheckTrailerUserBean.class);
                    // When the server rejects the login, its own msg text is shown.
                    if (!checkTrailerUserBean.isSuccess()) {
                        mStringMessage = checkTrailerUserBean.getMsg();
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    CheckTrailerUserBean.ObjBean obj = checkTrailerUserBean.getObj();
                    mCid = obj.getId();
                    mContactName = obj.getContactName();
                    mContactPhone = obj.getContactPhone();
                    mToken = obj.getToken();
                    mOid = obj.getId();
                    // All five fields are assigned before message 1 is sent, so handler case 1
                    // reads this login's values when it saves them.
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure: ");
                mStringMessage = "网络请求失败，请检查网络！";
                // A network failure uses code 39321, which shows a plain toast instead of the
                // centered one.
                myHandler.sendEmptyMessage(39321);
            }
        });
        /**
         * 设置运输警报接收类型
         */
        mNetManager.setOnSetTrailerPushWarnTypesListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        // If sending the warning types fails, the receive-flag step is skipped and
                        // code 30583 opens the main screen. The saved types are not cleared on
                        // this path.
                        myHandler.sendEmptyMessage(30583);
                        return;
                    }
                    mStringMessage = "";
                    // Code 3 moves on to the next step in the chain: sending the receive flag.
                    myHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(30583);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(30583);
            }
        });
        /**
         * 设置是否接收运输警报推送消息
         */
        mNetManager.setOnSetTrailerWarnReceiveTypsListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: result-->" + result);
                try {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                    if (!baseBean.isSuccess()) {
                        myHandler.sendEmptyMessage(30583);
                        return;
                    }
                    mStringMessage = "";
                    // Code 4 ends the chain: it clears the saved receive flag and opens the main
                    // screen.
                    myHandler.sendEmptyMessage(4);
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(30583);
                }
            }

            @Override
            public void onFailure() {
                myHandler.sendEmptyMessage(30583);
            }

        });
    }

    // 显示账号下拉弹窗
    private void showPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // A new content view and new listeners are built every time the popup opens, so the list
        // always reflects the current database contents.
        View view = LayoutInflater.from(TrailerLoginActivity.this).inflate(R.layout.view_popup_account, null);
        /** 背景色透明 */
        mPopupWindow.setBackgroundDrawable(null);
        ListView listView = view.findViewById(R.id.lv_view_popup_account);
        mAccountList.clear();
        List<Account> accounts = mDataManager.getAccounts(1);
        String account = mEditTextAccount.getText().toString();
        // Drops the account that is already typed, so the list shows only the others. For example,
        // stored [a, b] with "a" typed shows [b]. The break right after remove keeps the for-each
        // loop from moving on over the changed list.
        for (Account accountNow : accounts) {
            if (accountNow.getmAccount().equals(account)) {
                accounts.remove(accountNow);
                break;
            }
        }
        mAccountList.addAll(accounts);
        mPopupAccountAdapter = new PopupAccountAdapter(this, mAccountList);
        listView.setAdapter(mPopupAccountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                // The position indexes mAccountList, which is the same list the adapter shows, so
                // the item picked is the one that was tapped.
                mAccountData = mAccountList.get(postion);
                myHandler.sendEmptyMessage(2);
                mPopupWindow.dismiss();
            }
        });
        /** 删除账号监听 */
        mPopupAccountAdapter.setOnDeleteListener(new PopupAccountAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int postion) {
                String account = mAccountList.get(postion).getmAccount();
                // Removes the entry from the database first and then from the shown list, so both
                // stay in step while the popup remains open.
                mDataManager.deleteAccount(account, 1);
                /** 更新列表 */
                mAccountList.remove(postion);
                mPopupAccountAdapter.notifyDataSetChanged();
            }
        });
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // If filtering left nothing, the popup is not shown and isOpened stays false.
        if (mAccountList.size() > 0) {
            // Anchors the popup below mViewLine using the fixed offsets written here.
            mPopupWindow.showAsDropDown(mViewLine, -30, -30);
            isOpened = true;
            mEditTextAccount.clearFocus();
            mLinearLayoutAccount.setBackgroundResource(R.drawable.bg_popup_account);
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message code dismisses the loading dialog, including codes sent by the
            // follow-up warning requests.
            disMissLoadingDialog();
            switch (msg.what) {
                case 1://登录
                    mSharedManager.saveTrailerUserData(mCid, mContactName, mContactPhone, mToken, mOid, mAccount, mPassword);
                    mSharedManager.saveRememberPassword1(mRememberPassword);
                    mSharedManager.saveAutoLogin1(mAutoLogin);
                    mSharedManager.saveNewestLogin(1);
                    // A remembered account is added to the popup store. Otherwise it is deleted,
                    // so unchecking "remember" also removes it from the dropdown.
                    if (mRememberPassword) {
                        mDataManager.saveAccount(mAccount, mPassword, 1);
                    } else {
                        mDataManager.deleteAccount(mAccount, 1);
                    }
                    /** 别名设置 */
                    String alias = "tc" + mCid;
                    // The alias is "tc" followed by the cid, for example cid 42 gives "tc42". If a
                    // pending delete-alias flag is set, the flag is cleared and the earlier
                    // binding is removed before the new bind.
                    if (mSharedManager.isDeleteAlias()) {
                        mSharedManager.setDeleteAlias(false);
                        unbindAliAccount();
                    }
                    bindAliAccount(alias);
                    // There are three outcomes here. Saved, non-empty types are sent and the chain
                    // continues in the warn-types listener. An empty or missing key clears both
                    // warning preferences and opens the main screen at once.
                    if (mSharedManager.containsKey("warn_trailer_type")) {
                        if (!TextUtils.isEmpty(mSharedManager.getTrailerWarnType())) {
                            mNetManager.setTrailerWarnTypes(mToken, mCid, mSharedManager.getTrailerWarnType());
                        } else {
                            mSharedManager.clearTrailerWarnTypes();
                            mSharedManager.clearIsTrailerWarn();
                            toFragmentContent();
                        }
                    } else {
                        mSharedManager.clearTrailerWarnTypes();
                        mSharedManager.clearIsTrailerWarn();
                        toFragmentContent();
                    }
                    break;
                case 0x8888://错误信息
                    showToastCenter(mStringMessage);
                    break;
                case 39321://网络请求失败
                    showToast(mStringMessage);
                    break;
                case 2:
                    /** 填入账号密码 */
                    mEditTextAccount.setText(mAccountData.getmAccount());
                    mEditTextPassword.setText(mAccountData.getmPassword());
                    break;
                case 30583:
                    toFragmentContent();
                    break;
                case 3://设置自动接收
                    mSharedManager.clearTrailerWarnTypes();
                    // After the types are sent, the receive flag goes out as 1 or 0 only if
                    // "is_trailer_warn" was stored. Otherwise the flag is cleared and the main
                    // screen opens.
                    if (mSharedManager.containsKey("is_trailer_warn")) {
                        if (mSharedManager.isTrailerWarn()) {//接收
                            mNetManager.setTrailerWarnReceiveTypes(mToken, mCid, 1);
                        } else {//不接收
                            mNetManager.setTrailerWarnReceiveTypes(mToken, mCid, 0);
                        }
                    } else {
                        mSharedManager.clearIsTrailerWarn();
                        toFragmentContent();
                    }
                    break;
                case 4:
                    mSharedManager.clearIsTrailerWarn();
                    toFragmentContent();
                    break;
            }
        }
    }

    /**
     * 跳转到主界面
     */
    private void toFragmentContent() {
        // Finishing here means pressing back on the main screen does not return to this login
        // screen.
        Intent inMain = new Intent(TrailerLoginActivity.this, TrailerMainActivity.class);
        startActivity(inMain);
        finish();
    }

    /**
     * toast 信息
     *
     * @param message 信息
     */
    private void showToastCenter(String message) {
        Toast toast = Toast.makeText(TrailerLoginActivity.this, message, Toast.LENGTH_SHORT);
        // Centers the toast on screen. This is used for input prompts and for messages returned by
        // the server.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App's open-login flag is true only while this screen is in the foreground, because
        // onPause sets it back to false.
        App.getApp().setOpenLogin(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getApp().setOpenLogin(false);
    }

    private void bindAliAccount(String alias) {
        // The push service is fetched on every call. The empty callbacks mean the login flow
        // neither waits for nor reacts to the bind result.
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.bindAccount(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }

    private void unbindAliAccount() {
        mPushService = PushServiceFactory.getCloudPushService();
        // Nothing waits for this unbind callback before bindAliAccount runs, and its result is
        // ignored.
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }
}
