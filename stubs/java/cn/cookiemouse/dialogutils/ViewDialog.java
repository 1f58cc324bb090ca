/*
 * Stand-in for the cookiemouse dialogutils library, which no registry serves: a dialog that shows
 * the view it is given, with the members the app calls.
 */
package cn.cookiemouse.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewDialog {

    private final Dialog mDialog;

    private ViewDialog(Context context) {
        mDialog = new Dialog(context);
    }

    public static ViewDialog with(Context context) {
        return new ViewDialog(context);
    }

    public ViewDialog setView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDialog.setContentView(view);
        return this;
    }

    public ViewDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ViewDialog show() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
