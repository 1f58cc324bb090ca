/*
 * Collects a contact name and phone number, checks them, and submits them through NetManager along
 * with the token and cid read from SharedManager. Tapping the button greys it out and calls
 * submitData; invalid input restores the button at once, while valid input shows a loading dialog
 * and waits for the add-contact listener. That listener parses the response into AlarmBean, stores
 * its message in mStringMessage and posts a code to MyHandler. MyHandler then either returns
 * RESULT_OK and finishes, or restores the button and shows the error.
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

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AlarmBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

/**
 * 添加联系人
 */
public class AddContactActivity extends BaseActivity {
    private TextView tvNameWorn;//姓名警告
    private TextView tvPhoneWarn;//电话警告

    private EditText etName;//姓名
    private EditText etPhone;//电话
    private Button btnAddContact;//添加联系人按钮

    private NetManager mNetManager;
    private MyHandler myHandler;
    private SharedManager mSharedManager;
    /**
     * mToken and mCid are read once in initViews and sent unchanged with every request.
     */
    private String mToken;
    private int mCid;

    /**
     * Taken from the launching intent's titleType extra, 0 if it is absent, and passed straight to
     * addContactInfo.
     */
    private int titleType;
    /**
     * Shared between the network callback and MyHandler; the callback always writes it before
     * sending the message code, so the handler shows the text for that response.
     */
    private String mStringMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        setTitleText("新建联系人");
        initViews();
    }

    private void initViews() {
        tvNameWorn = findViewById(R.id.tv_name_warn);
        tvPhoneWarn = findViewById(R.id.tv_phone_warn);
        etName = findViewById(R.id.et_add_name);
        etPhone = findViewById(R.id.et_add_phone);
        btnAddContact = findViewById(R.id.btn_add_contact);

        tvNameWorn.setVisibility(View.GONE);
        tvPhoneWarn.setVisibility(View.GONE);

        titleType = getIntent().getIntExtra("titleType", 0);

        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mCid = mSharedManager.getCid();
        mNetManager = new NetManager(this);
        myHandler = new MyHandler();

        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so repeat taps cannot fire more requests while one
                // is pending; every path that does not finish the screen enables it again.
                btnAddContact.setClickable(false);//点击后不可点击
                btnAddContact.setBackgroundResource(R.drawable.bg_button_gray);//按钮置灰
                submitData();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //联系人姓名超过20位时显示提示
                if (s.toString().length() > 20) {
                    tvNameWorn.setText("输入不超过20位");
                    tvNameWorn.setVisibility(View.VISIBLE);
                } else {
                    tvNameWorn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //电话超过11位时显示提示
                if (s.length() <= 11) {
                    tvPhoneWarn.setVisibility(View.GONE);
                } else if (s.length() > 11) {
                    tvPhoneWarn.setText(getString(R.string.tip_phone_wrong));
                    tvPhoneWarn.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 添加联系人的回调
         */
        mNetManager.setOnAddContactListener(new BaseInterface() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    Gson gson = new Gson();
                    // An empty body makes fromJson return null and the next call throws; that case
                    // and any malformed JSON land in the catch and are reported with the generic
                    // message.
                    AlarmBean alarmBean = gson.fromJson(jsonString, AlarmBean.class);
                    mStringMessage = alarmBean.getMsg();
                    // isSuccess picks code 1 (close and return a result); anything else picks
                    // 0x8888, the shared error code.
                    if (alarmBean.isSuccess()) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        myHandler.sendEmptyMessage(0x8888);//报错信息
                    }
                } catch (Exception e) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage(0x8888);//报错信息
                }
            }

            @Override
            public void onFailure() {
                mStringMessage = "数据返回错误！";
                myHandler.sendEmptyMessage(0x8888);//报错信息
            }
        });
    }

    /**
     * Created in initViews on the UI thread, so its cases run there; this lets the network
     * callbacks update views and finish the activity through it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    disMissLoadingDialog();
                    showToast(mStringMessage);
                    Intent intent = new Intent(AddContactActivity.this, SelectContactsActivity.class);
                    // The result intent carries no extras; it only reports RESULT_OK to the screen
                    // that started this one for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 0x8888:
                    // On error the dialog is closed and the button is restored so the user can fix
                    // the input and try again.
                    disMissLoadingDialog();
                    btnAddContact.setClickable(true);//恢复可点击
                    btnAddContact.setBackgroundResource(R.drawable.bg_button);//恢复按钮背景
                    showToast(mStringMessage);
                    break;
            }
        }
    }

    //提交数据,请求接口
    private void submitData() {
        // Both fields are checked on every tap so both warnings can show at once. The name only
        // has to be non-blank, while the phone must trim to exactly 11 characters.
        String name = etName.getText().toString();//联系人
        String phone = etPhone.getText().toString();//电话
        boolean isCorrect = false;
        // A name made only of spaces counts as blank, because trim leaves an empty string.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            tvNameWorn.setText(R.string.order_not_null);
            tvNameWorn.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            tvPhoneWarn.setText(R.string.order_not_null);
            tvPhoneWarn.setVisibility(View.VISIBLE);
        } else {
            // Example: " 1234567890 " trims to 10 characters and is rejected; a value of exactly
            // 11 characters clears the warning and sets isCorrect.
            if (phone.trim().length() < 11) {
                tvPhoneWarn.setText("手机号格式有误");
                tvPhoneWarn.setVisibility(View.VISIBLE);
            } else if (phone.trim().length() > 11) {
                tvPhoneWarn.setText("手机号格式有误");
                tvPhoneWarn.setVisibility(View.VISIBLE);
            } else {
                tvPhoneWarn.setVisibility(View.GONE);
                isCorrect = true;
            }
        }
        //发送请求
        if (isCorrect && !TextUtils.isEmpty(name.trim())) {
            showLoadingDialog();
            mNetManager.addContactInfo(titleType, mToken, mCid, name.trim(), phone.trim());
        } else {
            // This restore is needed because no request means no callback, and the button would
            // otherwise stay grey and unclickable.
            btnAddContact.setClickable(true);//恢复可点击
            btnAddContact.setBackgroundResource(R.drawable.bg_button);//恢复按钮背景
        }
    }
}
