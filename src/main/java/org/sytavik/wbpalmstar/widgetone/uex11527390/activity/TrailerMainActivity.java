package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;

/**
 * 主界面
 */
public class TrailerMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_main);
        setTitleVisibilite(false);
    }
}
