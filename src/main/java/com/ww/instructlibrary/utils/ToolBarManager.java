/*
 * Drives one activity's Toolbar. The navigation icon closes that activity, the title is set on the
 * Toolbar directly, and the right-hand TextView is looked up among the Toolbar's own children.
 */
package com.ww.instructlibrary.utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ww.instructlibrary.R;

/**
 * 页面标题栏：返回键、标题和右侧文字按钮（布局中 id 为 right_tv 的 TextView）
 */
public class ToolBarManager {
    private final AppCompatActivity activity;
    private final Toolbar toolbar;

    public ToolBarManager(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void showBackIcon(boolean show) {
        if (show) {
            toolbar.setNavigationIcon(R.drawable.ic_back_dark);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping back ends the owning activity.
                    activity.finish();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public TextView getRightTextView() {
        // Null when the Toolbar layout has no right_tv.
        return toolbar.findViewById(R.id.right_tv);
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }
}
