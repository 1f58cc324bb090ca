/*
 * Receives parsed instruction records: a success flag, a possibly null list of
 * InstructionRecordBean, and a message.
 */
package com.ww.instructlibrary.interfaces

import com.ww.instructlibrary.bean.InstructionRecordBean

interface InstructParseInstructRecordDataInterface {
    /**
     * 解析指令记录返回的结果实体实现接口
     * @param result
     * @param data
     */
    fun result(result: Boolean, data: List<InstructionRecordBean>?, msg: String?)
}
