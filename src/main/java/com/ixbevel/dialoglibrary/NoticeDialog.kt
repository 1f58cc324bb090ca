/*
 * Builds and shows a dialog from a layout resource. The Builder collects the layout, the
 * outside-touch flag, texts keyed by view id and whether to hide bottom_line. show() then applies
 * them in that order to a new NoticeDialog. getView looks views up after setContentView and yields
 * null for ids the layout lacks.
 */
package com.ixbevel.dialoglibrary

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * 由布局构成的对话框，布局中的 bottom_line 为底部分割线
 */
class NoticeDialog(context: Context, style: ConstDialogStyle) : Dialog(context, style.themeResId) {

    fun <T : View> getView(id: Int): T? = findViewById(id)

    class Builder(private val context: Context, private val style: ConstDialogStyle) {
        private var layoutId = R.layout.by_dialog_loading
        private var hideBottomLine = false
        private var canceledOnTouchOutside = true
        // A later setText for the same view id replaces the earlier text; a null text is written
        // as given.
        private val texts = HashMap<Int, String?>()

        fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setHideBottomLine(hide: Boolean) = apply { hideBottomLine = hide }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setText(viewId: Int, text: String?) = apply { texts[viewId] = text }

        /** 页面已关闭时不显示，返回 null */
        fun show(): NoticeDialog? {
            // A finishing Activity gets no dialog and the caller gets null; any other Context
            // always gets one.
            if (context is Activity && context.isFinishing) {
                return null
            }
            val dialog = NoticeDialog(context, style)
            // Must come before the text and bottom_line lookups, which find nothing until the
            // content view is set.
            dialog.setContentView(layoutId)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // Ids missing from the layout are skipped by the null check.
            texts.forEach { (id, text) -> dialog.getView<TextView>(id)?.text = text }
            if (hideBottomLine) {
                dialog.getView<View>(R.id.bottom_line)?.visibility = View.GONE
            }
            dialog.show()
            return dialog
        }
    }
}
