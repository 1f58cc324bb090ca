/*
 * Shows one of two bundled HTML agreements in a WebView, chosen by the type extra, and can show an
 * agree button that only closes the screen. Both extras default to 0, so a launch without extras
 * shows the registration agreement with the button hidden.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webView;
    private TextView tvAgree;

    private int type,from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        initViews();
        setEventListener();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title_1);
        webView = findViewById(R.id.webView);
        tvAgree = findViewById(R.id.tv_Agree);

        //type=1，隐私政策，0用户注册协议
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);

        // Only from == 1 shows the agree button; any other value, including the default 0, hides
        // it.
        if (from == 1) {
            tvAgree.setVisibility(View.VISIBLE);
        } else {
            tvAgree.setVisibility(View.GONE);
        }

        // Any type other than 1 falls through to the registration agreement; for example, type 2
        // loads register_agreement.html.
        if (type == 1) {
            setTitleText("隐私政策");
            tvTitle.setText("天易在线隐私政策");
            webView.loadUrl("file:///android_asset/privacy_agreement.html");
        } else {
            setTitleText("用户注册协议");
            tvTitle.setText("天易在线用户注册协议");
            webView.loadUrl("file:///android_asset/register_agreement.html");
        }
    }

    private void setEventListener() {
        //同意协议
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only finishes the screen; no result or flag is recorded here.
                finish();
            }
        });
    }
}
