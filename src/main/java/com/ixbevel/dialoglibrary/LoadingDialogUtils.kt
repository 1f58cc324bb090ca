/*
 * Wraps one dialog reference with a Handler on the main looper. The show calls post runnables
 * built with this instance, and the dismiss calls close noticeDialog either at once or after a
 * delay. Because every show goes through the same handler, dismiss() can cancel shows that have
 * not run yet.
 */
package com.ixbevel.dialoglibrary

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * 加载框：show 在主线程显示（已显示时只延长），dismiss 关闭；显示后最长 30 秒自动关闭
 */
class LoadingDialogUtils(context: Context) {
    internal var mContext: Context? = context
    internal var noticeDialog: NoticeDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Does nothing while noticeDialog is null. One instance is reused so that removeCallbacks can
     * find an earlier delayed post.
     */
    private val dismissRunnable = Runnable { noticeDialog?.dismiss() }

    /** 只有加载动画 */
    fun show() {
        handler.post(ShowFullLoadingRunnable(this))
    }

    /** 加载动画和文字 */
    fun show(msg: String?) {
        handler.post(ShowLoadingRunnable(this, msg))
    }

    /** 立即关闭，未执行的显示一并取消 */
    fun dismiss() {
        // Clearing every pending post first means a show queued just before this call cannot
        // reopen the dialog afterwards. The dismiss itself then runs at once on the calling
        // thread.
        handler.removeCallbacksAndMessages(null)
        dismissRunnable.run()
    }

    fun dismiss(delay: Long) {
        // Only the newest delay counts: dismiss(5000) followed by dismiss(1000) closes the dialog
        // about 1000 ms after the second call.
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, delay)
    }
}
