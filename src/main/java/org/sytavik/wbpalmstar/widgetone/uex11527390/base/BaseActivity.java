/*
 * Gives every screen a shared shell: a title bar with back and right buttons above a content
 * frame. onCreate installs the shell layout, and the setContentView overrides then put each
 * subclass layout into the frame. Subclasses must therefore call super.onCreate before setting
 * content, or the frame is still null. The class also keeps at most one loading dialog open and
 * closes it when the activity is destroyed.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.cookiemouse.dialogutils.LoadingDialog;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 带标题栏的界面基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Title bar row. Hiding it uses GONE, so it takes no space in the layout.
     */
    private RelativeLayout mRelativeLayoutTitle;
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private ImageView mImageViewRight;
    private FrameLayout mFrameLayoutContent;
    /**
     * The one loading dialog currently open, or null when none is shown.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Optional handler for the right title button. When it is null, taps are ignored.
     */
    private OnTitleRightClickListener mOnTitleRightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call goes through super, so the shell fills the window instead of the content frame.
        super.setContentView(R.layout.activity_base);
        mRelativeLayoutTitle = findViewById(R.id.rl_activity_base_title);
        mTextViewTitle = findViewById(R.id.tv_activity_base_title);
        mImageViewBack = findViewById(R.id.iv_activity_base_back);
        mImageViewRight = findViewById(R.id.iv_activity_base_right);
        mFrameLayoutContent = findViewById(R.id.fl_activity_base_content);
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts like the system back key.
                onBackPressed();
            }
        });
        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleRightClickListener != null) {
                    mOnTitleRightClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Earlier content is cleared first, so a second call replaces the layout instead of
        // stacking on top of it.
        mFrameLayoutContent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mFrameLayoutContent, true);
    }

    @Override
    public void setContentView(View view) {
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(view);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super, so no dialog stays showing over a finished activity.
        disMissLoadingDialog();
        super.onDestroy();
    }

    public void setTitleText(String title) {
        mTextViewTitle.setText(title);
    }

    public void setTitleVisibilite(boolean visible) {
        mRelativeLayoutTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleRightButtonVisibilite(boolean visible) {
        // Sets visibility only. setTitleRightButtonClickable decides whether taps get through.
        mImageViewRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleRightButtonResource(int resId) {
        mImageViewRight.setImageResource(resId);
    }

    public void setTitleRightButtonClickable(boolean clickable) {
        mImageViewRight.setClickable(clickable);
    }

    public void setOnTitleRightClickListener(OnTitleRightClickListener listener) {
        mOnTitleRightClickListener = listener;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        // Any open dialog is closed first, so repeated calls leave exactly one dialog.
        disMissLoadingDialog();
        mLoadingDialog = LoadingDialog.with(this).show();
    }

    public void disMissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Cleared so that a second dismiss call does nothing.
            mLoadingDialog = null;
        }
    }

    public interface OnTitleRightClickListener {
        void onClick(View view);
    }
}
