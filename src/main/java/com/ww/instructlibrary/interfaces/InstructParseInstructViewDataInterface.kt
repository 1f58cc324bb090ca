/*
 * Receives parsed instruction view data as a success flag, a nullable InstructBean list and a
 * message.
 */
package com.ww.instructlibrary.interfaces

import com.ww.instructlibrary.bean.InstructBean

interface InstructParseInstructViewDataInterface {
    /**
     * 解析指令的返回数据的实现接口
     * @param result
     * @param data
     */
    fun result(result: Boolean, data: List<InstructBean>?, msg: String?)
}
