/*
 * Lets the user choose one of six refresh-time values (10, 20, 30, 40, 50 or 60) and stores the
 * choice through SharedManager. onCreate loads the layout, then init binds the views, reads the
 * stored value and checks the matching option. setEventListener then makes the options behave as a
 * single-choice group. The confirm button writes the checked value back and closes the screen.
 * init must run before setEventListener, because the listeners use the fields that init assigns.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cookiemouse.checktextviewlib.CheckTextView;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;

public class FlushTimeActivity extends BaseActivity {
    private static final String TAG = "FlushTimeActivity";
    private CheckTextView mCheckTextView10;
    private CheckTextView mCheckTextView20;
    private CheckTextView mCheckTextView30;
    private CheckTextView mCheckTextView40;
    private CheckTextView mCheckTextView50;
    private CheckTextView mCheckTextView60;
    private Button mButtonEnsure;//确认
    /**
     * Created in init and used twice: to read the stored value when the screen opens and to write
     * the chosen value on confirm.
     */
    private SharedManager mSharedManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flush_time);
        init();
        // Running this before init would make every listener call fail on a null view field.
        setEventListener();
    }

    /**
     * 初始化
     */
    private void init() {
        setTitleText("刷新时间");
        mCheckTextView10 = findViewById(R.id.ctv_activity_flush_time_10);
        mCheckTextView20 = findViewById(R.id.ctv_activity_flush_time_20);
        mCheckTextView30 = findViewById(R.id.ctv_activity_flush_time_30);
        mCheckTextView40 = findViewById(R.id.ctv_activity_flush_time_40);
        mCheckTextView50 = findViewById(R.id.ctv_activity_flush_time_50);
        mCheckTextView60 = findViewById(R.id.ctv_activity_flush_time_60);
        mButtonEnsure = findViewById(R.id.btn_activity_flush_time_ensure);
        mSharedManager = new SharedManager(this);

        int flushTime = mSharedManager.getFlushTime();

        // Unchecks every option first, so only the option picked by the switch below ends up
        // checked, whatever the layout's initial states were.
        clearCheck();
        //初始化
        switch (flushTime) {
            case 10:
                mCheckTextView10.setChecked(true);
                break;
            case 20:
                mCheckTextView20.setChecked(true);
                break;
            case 30:
                mCheckTextView30.setChecked(true);
                break;
            case 40:
                mCheckTextView40.setChecked(true);
                break;
            case 50:
                mCheckTextView50.setChecked(true);
                break;
            case 60:
                mCheckTextView60.setChecked(true);
                break;
            // Any stored value outside the six cases, such as 0 or 15, shows the 10 option as
            // selected. This matches the confirm handler, which also saves 10 when no other option
            // is checked.
            default:
                mCheckTextView10.setChecked(true);
                break;
        }

    }

    /**
     * 清空所有选项
     */
    private void clearCheck() {
        // Unchecks all six options. The click handlers call this before checking their own view,
        // which keeps at most one option checked at a time.
        mCheckTextView10.setChecked(false);
        mCheckTextView20.setChecked(false);
        mCheckTextView30.setChecked(false);
        mCheckTextView40.setChecked(false);
        mCheckTextView50.setChecked(false);
        mCheckTextView60.setChecked(false);
    }

    /**
     * 监听事件
     */
    private void setEventListener() {
        // Each option's handler clears the group and then checks itself. Clicking an option that
        // is already checked leaves it checked, so the group can't be emptied by a click.
        mCheckTextView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView10.setChecked(true);
            }
        });
        mCheckTextView20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView20.setChecked(true);
            }
        });
        mCheckTextView30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView30.setChecked(true);
            }
        });
        mCheckTextView40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView40.setChecked(true);
            }
        });
        mCheckTextView50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView50.setChecked(true);
            }
        });
        mCheckTextView60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheck();
                mCheckTextView60.setChecked(true);
            }
        });

        mButtonEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tests the options from 20 up to 60 and saves the first one that is checked. The
                // 10 option is never tested directly and is the fallback. For example, if 40 is
                // checked, 40 is saved and the screen closes; if nothing from 20 to 60 is checked,
                // 10 is saved.
                if (mCheckTextView20.isChecked()) {
                    mSharedManager.saveFlushTime(20);
                    FlushTimeActivity.this.finish();
                } else if (mCheckTextView30.isChecked()) {
                    mSharedManager.saveFlushTime(30);
                    FlushTimeActivity.this.finish();
                } else if (mCheckTextView40.isChecked()) {
                    mSharedManager.saveFlushTime(40);
                    FlushTimeActivity.this.finish();
                } else if (mCheckTextView50.isChecked()) {
                    mSharedManager.saveFlushTime(50);
                    FlushTimeActivity.this.finish();
                } else if (mCheckTextView60.isChecked()) {
                    mSharedManager.saveFlushTime(60);
                    FlushTimeActivity.this.finish();
                } else {
                    // Also reached when the 10 option is the checked one, because it is the only
                    // option the chain above does not test.
                    mSharedManager.saveFlushTime(10);
                    FlushTimeActivity.this.finish();
                }
            }
        });
    }


}
