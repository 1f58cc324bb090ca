/*
 * Opens the command screen for one device. onCreate reads the IMEI from the launching Intent and
 * loads the token, account id and server host from SharedManager. It writes these, with an
 * InstructNetUtilsRMS network implementation, into the shared InstructConstUtils companion
 * settings. Only then does it pass the IMEI to InstructView and show it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ww.instructlibrary.utils.InstructConstUtils;
import com.ww.instructlibrary.view.InstructView;
import com.ww.networklibrary.network.InstructNetUtilsRMS;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class ControlNewActivity extends AppCompatActivity {
    InstructView instructView;

    private String mImei="";//设备imei
    private int mOid;
    private int mCid;
    private String mToken = "";
    private SharedManager mSharedManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_new);

        instructView = findViewById(R.id.instruct_view);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        mImei = intent.getStringExtra("key_imei");
        mSharedManager = new SharedManager(this);
        mToken = mSharedManager.getToken();
        mOid = mSharedManager.getOid();
        mCid = mSharedManager.getCid();
        //指令模块：服务器地址、登录凭证与账号
        InstructConstUtils.Companion.setInstructInterface(new InstructNetUtilsRMS());
        InstructConstUtils.Companion.setHost(mSharedManager.getServerHost());
        InstructConstUtils.Companion.setCookie(mToken);
        InstructConstUtils.Companion.setAccountId(String.valueOf(mOid));
        instructView.setImei(mImei);
        instructView.showInstructView();
    }
}
