package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.WarnAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;

/**
 * 报警详情：设备名、报警类型、报警时间；报警位置为 intent_latitude / intent_longitude (double)
 */
public class WarnActivity extends BaseActivity {

    private TextView mTextViewName;
    private TextView mTextViewType;
    private TextView mTextViewDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_info);
        setTitleText("报警详情");
        mTextViewName = findViewById(R.id.tv_activity_warn_name);
        mTextViewType = findViewById(R.id.tv_activity_warn_type);
        mTextViewDate = findViewById(R.id.tv_activity_warn_date);

        Intent intent = getIntent();
        mTextViewName.setText(intent.getStringExtra("intent_name"));
        mTextViewType.setText(WarnAdapter.getWarnName(this, intent.getStringExtra("intent_warn_type")));
        mTextViewDate.setText(intent.getStringExtra("intent_date"));
    }
}
