/*
 * Shows short toasts from the stored context, cancelling the last toast this instance showed so
 * each new message replaces it at once.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示，新的提示替换正在显示的提示
 */
public class ToastU {

    private final Context mContext;
    private Toast mToast;

    public ToastU(Context context) {
        mContext = context;
    }

    public void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
