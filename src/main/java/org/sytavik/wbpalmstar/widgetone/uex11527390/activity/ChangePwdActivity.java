/*
 * Lets a logged-in user change their password. On a click, the button is disabled and submitData
 * checks the three fields against each other and against the stored password, showing a warning
 * under each failing field. Only when all checks pass does it call NetManager.changeTrailerPwd;
 * otherwise it re-enables the button. The change-password listener stores the reply text and posts
 * a code to MyHandler. On success, MyHandler saves the new password, clears the saved-login flags,
 * unbinds the push account and restarts at a login screen in a cleared task. mStringMessage and
 * strNew are written before posting and read by the handler.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AlarmBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class ChangePwdActivity extends BaseActivity {

    private TextView tvOldWarn, tvNewWarn, tvConfirmWarn;
    private EditText etOldPwd, etNewPwd, etComfirmPwd;
    private Button btnChangePwd;
    private SharedManager mSharedManager;
    private NetManager mNetManager;
    private DataManager mDataManager;
    private String mToken;
    private int mCid;
    private String mStringMessage;
    /**
     * The trimmed new password, kept until the success code so the handler can persist it.
     */
    private String strNew;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setTitleText("修改密码");
        initViews();
    }

    private void initViews() {
        tvOldWarn = findViewById(R.id.tv_old_warn);
        tvNewWarn = findViewById(R.id.tv_new_warn);
        tvConfirmWarn = findViewById(R.id.tv_confirm_warn);
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etComfirmPwd = findViewById(R.id.et_confirm_pwd);
        btnChangePwd = findViewById(R.id.btn_change_pwd);

        tvOldWarn.setVisibility(View.GONE);
        tvNewWarn.setVisibility(View.GONE);
        tvConfirmWarn.setVisibility(View.GONE);
        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mNetManager = new NetManager(this);
        mDataManager = new DataManager(this);
        myHandler = new MyHandler();

         /*修改密码*/
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮重复点击处理  1 按钮设置不可点击 2 按钮设置背景
                btnChangePwd.setClickable(false);
                btnChangePwd.setBackgroundResource(R.drawable.bg_button_gray);
                submitData();
            }
        });

        // Each watcher edits only its own field; the warning view passed in is not used by the
        // watcher.
        addTextChange(etOldPwd, tvOldWarn);
        addTextChange(etNewPwd, tvNewWarn);
        addTextChange(etComfirmPwd, tvConfirmWarn);

        // Both failure paths post 0x8888, which re-enables the button. The message is the server's
        // text on refusal and fixed text on parse or network failure.
        mNetManager.setOnChangePwdListener(new BaseInterface() {

            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    AlarmBean alarmBean = gson.fromJson(result, AlarmBean.class);
                    // The message is read before the success check, so the handler shows the
                    // server's text for both outcomes.
                    mStringMessage = alarmBean.getMsg();
                    if (alarmBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        myHandler.sendEmptyMessage(0x8888);
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据返回错误！";
                myHandler.sendEmptyMessage(0x8888);
            }
        });
    }



    //输入框文本改变
    private void addTextChange(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        char input = s.charAt(i);
                        // Characters in U+4E00..U+9FFF, the CJK Unified Ideographs block, are
                        // deleted from the field as they are entered.
                        if (input >= 0x4e00 && input <= 0x9fff) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
    }

    //提交数据
    private void submitData() {
        String strOldPwd = etOldPwd.getText().toString();
        String strNewPwd = etNewPwd.getText().toString();

        String strConfirmPwd = etComfirmPwd.getText().toString();
        // Becomes true only in the one branch where every check has passed.
        boolean isTrue = false;

        if (TextUtils.isEmpty(strOldPwd)) {
            tvOldWarn.setText(R.string.order_not_null);
            tvOldWarn.setVisibility(View.VISIBLE);
        } else {
            // The old password is compared with the locally stored copy, so a wrong old password
            // is rejected without a request.
            if (!strOldPwd.equals(mSharedManager.getPassword1())) {
                tvOldWarn.setText(R.string.tip_pwd_wrong);
                tvOldWarn.setVisibility(View.VISIBLE);
            } else {
                tvOldWarn.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(strNewPwd)) {
            tvNewWarn.setText(R.string.order_not_null);
            tvNewWarn.setVisibility(View.VISIBLE);
        } else {
            tvNewWarn.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(strConfirmPwd)) {
            tvConfirmWarn.setText(R.string.order_not_null);
            tvConfirmWarn.setVisibility(View.VISIBLE);
        } else {
            // A mismatch is reported only when the new field is non-empty; an empty new field
            // already shows its own warning.
            if (!TextUtils.isEmpty(strNewPwd) && !strNewPwd.equals(strConfirmPwd)) {
                tvConfirmWarn.setText(R.string.tip_pwd_confirm);
                tvConfirmWarn.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(strNewPwd) && strNewPwd.equals(strConfirmPwd)
                    && strOldPwd.equals(mSharedManager.getPassword1())) {

                // Reaching here needs a non-empty new password, an equal confirmation and an old
                // password matching the stored one.
                tvConfirmWarn.setVisibility(View.GONE);
                isTrue = true;
            } else {
                tvConfirmWarn.setVisibility(View.GONE);
            }
        }

        if (isTrue) {//网络请求

            showLoadingDialog();

            // Trimmed values are sent and saved, though the checks above compared untrimmed text;
            // "abc " typed twice is sent and stored as "abc".
            strNew = strNewPwd.trim();
            mNetManager.changeTrailerPwd(mToken, mCid, strOldPwd.trim(), strNewPwd.trim());

        } else {
            //按钮重复点击(还原按钮状态）
            btnChangePwd.setClickable(true);
            btnChangePwd.setBackgroundResource(R.drawable.bg_button);
        }
    }

    //页面注销
    @Override
    protected void onDestroy() {
        // Closes the DataManager opened in initViews before the activity is torn down.
        mDataManager.close();
        super.onDestroy();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    // The new password replaces the stored one, and the saved account entry is
                    // deleted and re-saved with it. Remember-password and auto-login are switched
                    // off.
                    mSharedManager.setPassword1(strNew);
                    mDataManager.deleteAccount(mSharedManager.getAccount1(), 1);
                    mDataManager.saveAccount(mSharedManager.getAccount1(), strNew, 1);
                    mSharedManager.saveRememberPassword1(false);
                    mSharedManager.saveAutoLogin1(false);
                    Intent intent;
                    // A stored value of 0 returns to LoginActivity; any other value opens
                    // TrailerLoginActivity.
                    if (SharedManager.getPreferences().getNewestLogin() == 0) {
                        intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(ChangePwdActivity.this, TrailerLoginActivity.class);
                    }
                    unbindAliAccount();
                    // Starts the login screen in a fresh task, clearing this activity's stack so
                    // back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                    break;
                case 0x8888:
                    disMissLoadingDialog();
                    // Restores the clickable state and background that the click handler changed,
                    // so the user can retry.
                    btnChangePwd.setClickable(true);
                    btnChangePwd.setBackgroundResource(R.drawable.bg_button);
                    showToast(mStringMessage);
                    break;
            }
        }
    }

    private CloudPushService mPushService;
    /**
     * Both callbacks are empty, so the unbind result is ignored and does not delay the restart to
     * the login screen.
     */
    private void unbindAliAccount() {
        mPushService = PushServiceFactory.getCloudPushService();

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
