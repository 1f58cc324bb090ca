/*
 * Stand-in for the cookiemouse dialogutils library, which no registry serves: a plain
 * ProgressBar dialog with the members the app calls.
 */
package cn.cookiemouse.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog {

    private final Dialog mDialog;

    private LoadingDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.setCancelable(false);
    }

    public static LoadingDialog with(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public LoadingDialog setDimAmount(float amount) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setDimAmount(amount);
        }
        return this;
    }

    public LoadingDialog show() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
