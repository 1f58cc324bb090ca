/*
 * Lists the two agreements and opens AgreementActivity for the one tapped, passing type 1 for
 * privacy and 0 for registration. No from extra is sent, so AgreementActivity reads it as 0 and
 * hides its agree button. Both agreements are therefore read-only when reached from this list.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;

public class AgreementListActivity extends BaseActivity {

    private LinearLayout llAgreementPrivacy;
    private LinearLayout llAgreementRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_list);
        inits();
    }

    /**
     * 初始化
     */
    private void inits() {
        setTitleText("用户协议");

        llAgreementPrivacy = findViewById(R.id.ll_agreement_privacy);
        llAgreementRegister = findViewById(R.id.ll_agreement_register);

        //隐私协议
        llAgreementPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementListActivity.this, AgreementActivity.class);
                // type 1 is the only value AgreementActivity maps to the privacy_agreement.html
                // asset.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        //用户注册协议
        llAgreementRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementListActivity.this, AgreementActivity.class);
                // 0 is also AgreementActivity's default for type, so this extra only makes the
                // choice explicit.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }
}
