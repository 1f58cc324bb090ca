/*
 * Shows a loading dialog with an optional message and stores it in the owner's shared noticeDialog
 * field. If that field already holds a showing dialog, the run only calls owner.dismiss(30000L).
 * Otherwise it ends by attaching a dismiss listener and making the same call.
 */
package com.ixbevel.dialoglibrary

import android.text.TextUtils
import android.view.View
import android.widget.TextView

internal class ShowLoadingRunnable(private val owner: LoadingDialogUtils, private val msg: String?) :
    Runnable {
    override fun run() {
        if (owner.noticeDialog != null && owner.noticeDialog?.isShowing == true) {
            owner.dismiss(30000L)
            return
        }
        owner.noticeDialog =
            NoticeDialog.Builder(owner.mContext!!, ConstDialogStyle.DEFAULT_LOADING_STYLE)
                .setLayoutId(R.layout.by_dialog_loading)
                .setCanceledOnTouchOutside(false)
                .setText(R.id.tips, msg)
                .show()?.also {
                    // A null or empty msg hides the tips view so no blank line appears; any other
                    // msg leaves it visible with that text.
                    it.getView<TextView>(R.id.tips)
                        ?.let { tvMsg -> tvMsg.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE }
                }
        owner.noticeDialog?.setOnDismissListener(ShowLoadingDismissListener(this))
        owner.dismiss(30000L)
    }

}
