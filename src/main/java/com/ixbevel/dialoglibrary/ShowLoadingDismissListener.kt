package com.ixbevel.dialoglibrary

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * 加载框关闭时释放显示它的 ShowLoadingRunnable，对话框不再经由它持有页面
 */
internal class ShowLoadingDismissListener(runnable: ShowLoadingRunnable) : DialogInterface.OnDismissListener {
    private val reference = WeakReference(runnable)

    override fun onDismiss(dialog: DialogInterface?) {
        reference.clear()
    }
}
