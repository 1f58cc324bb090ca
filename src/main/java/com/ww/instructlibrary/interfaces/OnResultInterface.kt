/*
 * Receives a raw request outcome: success flag, JSON body, message and integer code.
 */
package com.ww.instructlibrary.interfaces

interface OnResultInterface {
    fun result(isSuccess: Boolean, json: String?, msg: String?, code: Int)
}
