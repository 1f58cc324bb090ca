/*
 * Runs the account login screen. init loads saved settings into the form, mButtonLoginClick
 * validates it and starts NetManager.checkUser, and the callback parses the reply and posts a
 * message code to MyHandler, which does all the UI work. The callback and the handler share
 * mStringMessage and mData, which are always written before the message is sent. Code 1 saves the
 * login and opens TrailerMainActivity, 0x8888 and 39321 show mStringMessage as toasts, and 2 fills
 * the form from the account picked in the popup.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckUserBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.data.Account;
import org.sytavik.wbpalmstar.widgetone.uex11527390.dialog.AgreementServiceDialog;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.RegularU;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.TimerU;

/**
 * 在线账号登录
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private EditText mEditTextAccount;
    private EditText mEditTextPassword;
    private CheckBox mCheckBoxPassword;
    private CheckBox mCheckBoxAuto;
    private LinearLayout mLinearLayoutAccount;
    private View mViewLine;
    private NetManager mNetManager;
    private SharedManager mSharedManager;
    private DataManager mDataManager;
    private TimerU mTimerU;
    private MyHandler myHandler;
    private PopupWindow mPopupWindow;
    private PopupAccountAdapter mPopupAccountAdapter;
    private List<Account> mAccountList;
    /**
     * True while the account popup is showing; the popup's dismiss listener sets it back to false.
     */
    private boolean isOpened = false;
    /**
     * Set by the first back press and cleared when mTimerU ends; a second press while it is set
     * closes the screen.
     */
    private boolean mExitAble = false;
    private String mStringMessage;
    private Account mAccountData;
    private String mAccount;
    private String mPassword;
    /**
     * Taken from the checkboxes at login time and saved only after a successful reply.
     */
    private boolean mRememberPassword;
    private boolean mAutoLogin;
    private CheckUserBean.ObjBean.DataBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_trailer);
        init();
        setEventListener();
        // Checks run in order. Until the agreement is accepted nothing else happens, not even auto
        // login. After that, a launcher start whose newest login is 1 with both trailer flags set
        // goes to TrailerLoginActivity; otherwise auto login runs when both saved flags are on.
        // init must run first, because these checks read mSharedManager and the flags.
        if (!mSharedManager.isAgreement()) {
            showAgreementDialog();
        } else if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && mSharedManager.getNewestLogin() == 1
                && mSharedManager.getAutoLogin1() && mSharedManager.getRememberPassword1()) {
            // 从桌面启动、最近一次是车挂账号自动登录：交给车挂登录页（车挂页的返回键不再转回）
            startActivity(new Intent(this, TrailerLoginActivity.class));
            finish();
        } else if (mAutoLogin && mRememberPassword) {
            // Reads the checkboxes, which init set from the same saved flags.
            mButtonLoginClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (mExitAble) {
            finish();
        } else {
            mExitAble = true;
            showToast("再按一次退出");
            mTimerU.start();
        }
    }

    @Override
    protected void onDestroy() {
        // This activity owns its DataManager and closes it as the activity goes away.
        mDataManager.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getApp().setOpenLogin(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getApp().setOpenLogin(false);
    }

    private void init() {
        setTitleVisibilite(false);
        mEditTextAccount = findViewById(R.id.et_activity_login_account);
        mEditTextPassword = findViewById(R.id.et_activity_login_password);
        mCheckBoxPassword = findViewById(R.id.cb_activity_login_remember_password);
        mCheckBoxAuto = findViewById(R.id.cb_activity_login_auto);
        mLinearLayoutAccount = findViewById(R.id.ll_activity_login_account);
        mViewLine = findViewById(R.id.view_activity_login_line_1);
        findViewById(R.id.tv_activity_login_trailer).setVisibility(View.VISIBLE);
        mTimerU = new TimerU(2);
        // Created here on the main thread, so MyHandler is bound to the main looper and its
        // messages run there.
        myHandler = new MyHandler();
        mNetManager = new NetManager();
        mSharedManager = new SharedManager(this);
        mDataManager = new DataManager(this);
        mPopupWindow = new PopupWindow(this);
        // Outside touches do not close the popup; the pull icon toggles it instead.
        mPopupWindow.setOutsideTouchable(false);
        mAccountList = new ArrayList<>();
        mRememberPassword = mSharedManager.getRememberPassword();
        mAutoLogin = mSharedManager.getAutoLogin();
        mCheckBoxPassword.setChecked(mRememberPassword);
        mCheckBoxAuto.setChecked(mAutoLogin);
        mEditTextAccount.setText(mSharedManager.getAccount());
        // The account is always filled in; the password only when remembering is on.
        if (mRememberPassword) {
            mEditTextPassword.setText(mSharedManager.getPassword());
        }
    }

    private void setEventListener() {
        findViewById(R.id.tv_activity_login_trailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() below removes the login screen from the back stack after the switch.
                startActivity(new Intent(LoginActivity.this, TrailerLoginActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        });
        findViewById(R.id.btn_activity_login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonLoginClick();
            }
        });
        findViewById(R.id.iv_activity_login_pull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    mPopupWindow.dismiss();
                } else if (mDataManager.getAccounts(0).size() > 0) {
                    showPopupWindow();
                }
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOpened = false;
                // Restores the background that showPopupWindow changed.
                mLinearLayoutAccount.setBackgroundColor(getResources().getColor(R.color.colorNull));
            }
        });
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int number) {

            }

            @Override
            public void onEnd() {
                mExitAble = false;
            }
        });
        mNetManager.setOnCheckUserListener(new BaseInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess");
                try {
                    // A reply that fails to parse, or that lacks obj, throws and ends in the catch
                    // below with a generic message.
                    CheckUserBean checkUserBean = new Gson().fromJson(result, CheckUserBean.class);
                    if (!checkUserBean.isSuccess()) {
                        mStringMessage = checkUserBean.getMsg();
                        // mStringMessage is set before sending, so the handler reads the current
                        // text.
                        myHandler.sendEmptyMessage(0x8888);
                        return;
                    }
                    mData = checkUserBean.getObj().getData();
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "网络请求失败，请检查网络！";
                // Network failures use code 39321, which shows a plain toast rather than the
                // centered one.
                myHandler.sendEmptyMessage(39321);
            }
        });
    }

    /**
     * 登录
     */
    private void mButtonLoginClick() {
        // The values are taken now, so a successful reply saves exactly what was sent, even if the
        // form changes meanwhile.
        mAccount = mEditTextAccount.getText().toString();
        mPassword = mEditTextPassword.getText().toString();
        mRememberPassword = mCheckBoxPassword.isChecked();
        mAutoLogin = mCheckBoxAuto.isChecked();
        if (RegularU.isEmpty(mAccount)) {
            mStringMessage = "请输入用户名";
            // Validation errors go through the same handler, which also dismisses the loading
            // dialog even though none is showing yet.
            myHandler.sendEmptyMessage(0x8888);
            return;
        }
        if (RegularU.isEmpty(mPassword)) {
            mStringMessage = "请输入密码";
            myHandler.sendEmptyMessage(0x8888);
            return;
        }
        showLoadingDialog();
        mNetManager.checkUser(mAccount, mPassword);
    }

    /**
     * 首次启动时的用户协议与隐私政策
     */
    private void showAgreementDialog() {
        final AgreementServiceDialog agreementServiceDialog = new AgreementServiceDialog(this);
        agreementServiceDialog.setOnItemListener(new AgreementServiceDialog.OnItemListener() {
            @Override
            public void onYesClick() {
                // Saves consent; onCreate checks isAgreement before anything else on later starts.
                mSharedManager.saveAgreement(true);
            }

            @Override
            public void onCancleClick() {
                // Declining closes the screen.
                finish();
            }

            @Override
            public void onContentClick() {
                toAgreement(0);
            }

            @Override
            public void onContentClick1() {
                toAgreement(1);
            }
        });
        agreementServiceDialog.showDialogView();
    }

    private void toAgreement(int type) {
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    // 显示账号下拉弹窗
    private void showPopupWindow() {
        // Rebuilds the popup content on each open from the saved accounts of kind 0, leaving out
        // the one already typed.
        View view = LayoutInflater.from(this).inflate(R.layout.view_popup_account, null);
        mPopupWindow.setBackgroundDrawable(null);
        ListView listView = view.findViewById(R.id.lv_view_popup_account);
        mAccountList.clear();
        String account = mEditTextAccount.getText().toString();
        for (Account accountNow : mDataManager.getAccounts(0)) {
            if (!accountNow.getmAccount().equals(account)) {
                mAccountList.add(accountNow);
            }
        }
        mPopupAccountAdapter = new PopupAccountAdapter(this, mAccountList);
        listView.setAdapter(mPopupAccountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                mAccountData = mAccountList.get(postion);
                // The form is filled through message 2, so it happens in the handler.
                myHandler.sendEmptyMessage(2);
                mPopupWindow.dismiss();
            }
        });
        mPopupAccountAdapter.setOnDeleteListener(new PopupAccountAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int postion) {
                // Deletes from storage and from the shown list at the same position, keeping the
                // two in step.
                mDataManager.deleteAccount(mAccountList.get(postion).getmAccount(), 0);
                mAccountList.remove(postion);
                mPopupAccountAdapter.notifyDataSetChanged();
            }
        });
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With nothing to list, the popup stays closed and isOpened stays false; the offsets are
        // in pixels.
        if (mAccountList.size() > 0) {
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
            // Every message dismisses the loading dialog first, whatever its code.
            disMissLoadingDialog();
            switch (msg.what) {
                case 1://登录
                    mSharedManager.saveUserData(mData, mAccount, mPassword);
                    mSharedManager.saveRememberPassword(mRememberPassword);
                    mSharedManager.saveAutoLogin(mAutoLogin);
                    // Saves 0 as the newest login; the launcher redirect in onCreate requires 1.
                    mSharedManager.saveNewestLogin(0);
                    // Remembered accounts are kept for the popup; otherwise this account is
                    // removed from it.
                    if (mRememberPassword) {
                        mDataManager.saveAccount(mAccount, mPassword, 0);
                    } else {
                        mDataManager.deleteAccount(mAccount, 0);
                    }
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    // A pending unbind is cleared before the account alias "oid" plus the user's
                    // oid is bound. Neither result affects the login.
                    if (mSharedManager.isDeleteAlias()) {
                        mSharedManager.setDeleteAlias(false);
                        pushService.unbindAccount(new EmptyCallback());
                    }
                    pushService.bindAccount("oid" + mData.getOid(), new EmptyCallback());
                    startActivity(new Intent(LoginActivity.this, TrailerMainActivity.class));
                    // The login screen closes, so back from the main screen does not return here.
                    finish();
                    break;
                case 0x8888://错误信息
                    Toast toast = Toast.makeText(LoginActivity.this, mStringMessage, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 39321://网络请求失败
                    showToast(mStringMessage);
                    break;
                case 2:
                    mEditTextAccount.setText(mAccountData.getmAccount());
                    mEditTextPassword.setText(mAccountData.getmPassword());
                    break;
            }
        }
    }

    /**
     * Ignores push results.
     */
    private static class EmptyCallback implements CommonCallback {
        @Override
        public void onSuccess(String s) {

        }

        @Override
        public void onFailed(String s, String s1) {

        }
    }
}
