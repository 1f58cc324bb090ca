/*
 * Wraps AlertDialog.Builder in a call chain. builder() must be called first, because setTitle,
 * setMsg and show all use the builder it creates. Calling builder() again starts a fresh builder
 * and drops the title and message set before.
 */
package com.ww.instructlibrary.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ww.instructlibrary.R;

/**
 * 确认对话框：标题、内容，左侧取消，右侧确定
 */
public class AlertBaseDialog {
    private final Context context;
    private AlertDialog.Builder builder;
    private OnRightClickListener onRightClickListener;

    public interface OnRightClickListener {
        void onClick();
    }

    public AlertBaseDialog(Context context) {
        this.context = context;
    }

    public AlertBaseDialog builder() {
        builder = new AlertDialog.Builder(context)
                .setNegativeButton(R.string.instruct_cancle, null)
                .setPositiveButton(R.string.instruct_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when confirm is tapped, so setOnRightClickListener
                        // may come after builder(). With none set, confirm only closes the dialog.
                        if (onRightClickListener != null) {
                            onRightClickListener.onClick();
                        }
                    }
                });
        return this;
    }

    public AlertBaseDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertBaseDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertBaseDialog setOnRightClickListener(OnRightClickListener listener) {
        onRightClickListener = listener;
        return this;
    }

    public void show() {
        builder.show();
    }
}
