/*
 * Holds the runnable that showed a loading dialog only through a weak reference, and clears that
 * reference when the dialog is dismissed. The typealias lets the full-screen variant use the same
 * listener under its own name.
 */
package com.ixbevel.dialoglibrary

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * 加载框关闭时释放显示它的 ShowLoadingRunnable 或 ShowFullLoadingRunnable，对话框不再经由它持有页面
 */
internal class ShowLoadingDismissListener(runnable: Runnable) : DialogInterface.OnDismissListener {
    private val reference = WeakReference(runnable)

    override fun onDismiss(dialog: DialogInterface?) {
        reference.clear()
    }
}

/** ShowFullLoadingRunnable 用的名字，同一个监听 */
internal typealias ShowFullDismissListener = ShowLoadingDismissListener
