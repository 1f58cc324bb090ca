/*
 * Hosts four tab pages in one container and switches between them by hiding and showing fragments
 * instead of replacing them, so each page, the map included, keeps its state. onCreate builds the
 * tab labels and the fragments as two index-aligned arrays. It adds all fragments in one
 * transaction with only the devices page visible, and wires each label to showTab. showTab selects
 * one label and shows the matching fragment while hiding the rest. showMonitor lets other code
 * hand a bundle to the monitor page and then bring that page to the front.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerBaiduFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerDevicesFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerGaodeFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerSettingFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.fragment.TrailerWarnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

/**
 * 主界面：设备、监控、报警、设置四页，以 hide/show 切换，页面在 onHiddenChanged 中刷新
 */
public class TrailerMainActivity extends BaseActivity {

    /**
     * Tab labels. Index i here must match fragment i in mFragments, because showTab walks both
     * arrays with one index.
     */
    private TextView[] mTextViewTabs;
    private Fragment[] mFragments;
    private FragmentManager mFragmentManager;

    /**
     * Index of the page that is visible after onCreate and whose label starts selected.
     */
    private static final int TAB_DEVICES = 0;
    /**
     * Index of the map page in both arrays, used by showMonitor.
     */
    private static final int TAB_MONITOR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer_main);
        setTitleVisibilite(false);
        mFragmentManager = getSupportFragmentManager();

        mTextViewTabs = new TextView[]{
                findViewById(R.id.tv_activity_trailer_main_devices),
                findViewById(R.id.tv_activity_trailer_main_monitor),
                findViewById(R.id.tv_activity_trailer_main_warn),
                findViewById(R.id.tv_activity_trailer_main_setting)};
        // The monitor slot is filled only once, here, so a changed map type takes effect only the
        // next time this activity is created.
        mFragments = new Fragment[]{new TrailerDevicesFragment(), createMonitorFragment(),
                new TrailerWarnFragment(), new TrailerSettingFragment()};

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 重建时系统恢复的旧页换成新建的四页
        for (Fragment restored : mFragmentManager.getFragments()) {
            transaction.remove(restored);
        }
        // Each fragment is added and, except the devices page, hidden in the same transaction, so
        // the other pages are never shown at start.
        for (int i = 0; i < mFragments.length; i++) {
            transaction.add(R.id.fl_activity_trailer_main, mFragments[i]);
            if (i != TAB_DEVICES) {
                transaction.hide(mFragments[i]);
            }
            // Copied to a final local because the anonymous listener needs an effectively final
            // value, not the changing loop index.
            final int tab = i;
            mTextViewTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // commit is asynchronous, so the fragments are attached after onCreate returns rather than
        // at this line.
        transaction.commit();
        mTextViewTabs[TAB_DEVICES].setSelected(true);
    }

    /**
     * 监控页，按 SharedManager.getMapType() 选用地图：2 高德，其余百度
     */
    private Fragment createMonitorFragment() {
        if (new SharedManager(this).getMapType() == 2) {
            return new TrailerGaodeFragment();
        }
        return new TrailerBaiduFragment();
    }

    /**
     * 切换到该页：其余页 hide，该页 show
     */
    private void showTab(int tab) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // Every label's selection is reset on each call, so exactly one label is selected
            // afterwards.
            mTextViewTabs[i].setSelected(i == tab);
            // show and hide leave the fragments attached, so the page being shown learns of it
            // through onHiddenChanged and does not start a new lifecycle.
            if (i == tab) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * 在监控页显示设备
     *
     * @param bundle key_imei：设备号
     */
    public void showMonitor(Bundle bundle) {
        // The bundle is set before the tab is shown, so the monitor page already holds key_imei
        // when it becomes visible. It replaces any earlier arguments.
        mFragments[TAB_MONITOR].setArguments(bundle);
        showTab(TAB_MONITOR);
    }
}
