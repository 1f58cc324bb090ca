/*
 * Callbacks to show loading text, then hide it reporting success and a message.
 */
package com.ww.instructlibrary.interfaces

interface InstructLoadingInterface {
    fun showLoading(msg: String)
    fun hideLoading(isSuccess: Boolean, msg: String?)
}
