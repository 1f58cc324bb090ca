/*
 * Shows a loading dialog with its tips text and bottom line hidden, stores it in the owner's
 * shared noticeDialog field, attaches a dismiss listener, then calls owner.dismiss(30000L).
 */
package com.ixbevel.dialoglibrary

import android.view.View
import android.widget.TextView

internal class ShowFullLoadingRunnable(private val owner: LoadingDialogUtils) : Runnable {
    override fun run() {
        // A dialog already on screen is not rebuilt; owner.dismiss(30000L) is only called again.
        if (owner.noticeDialog != null && owner.noticeDialog?.isShowing == true) {
            owner.dismiss(30000L)
            return
        }
        owner.noticeDialog =
            NoticeDialog.Builder(owner.mContext!!, ConstDialogStyle.DEFAULT_LOADING_STYLE)
                .setLayoutId(R.layout.by_dialog_loading)
                .setHideBottomLine(true)
                .setCanceledOnTouchOutside(false)
                .show()?.also {
                    it.getView<TextView>(R.id.tips)?.visibility = View.GONE
                }
        owner.noticeDialog?.setOnDismissListener(ShowFullDismissListener(this))
        owner.dismiss(30000L)
    }


}
