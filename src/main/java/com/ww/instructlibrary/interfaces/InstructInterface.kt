package com.ww.instructlibrary.interfaces

import com.ww.instructlibrary.bean.InstructBaseBean
import java.util.HashMap

/**
 * 指令模块
 */
interface InstructInterface {
    /**
     *
     * @param cookie Cookie
     * @param url
     * @param map
     * @param onResultInterface
     */
    fun netForPermission(cookie: String?, url: String?, map: HashMap<String, String>?, onResultInterface: OnResultInterface?)
    /**
     * Requests instruction view data. Unlike the send and record requests, the map values here are
     * strings. The raw JSON comes back through onResultInterface, and instructViewDataResult can
     * then parse it.
     */
    fun netForInstructViewData(
        cookie: String?, url: String?, map: HashMap<String, String>?,
        onResultInterface: OnResultInterface?
    )

    /**
     * 请求发送指令的数据接口
     *
     * @param cookie
     * @param url
     * @param map
     * @param onResultInterface Requests result interface
     */
    fun netForSendInstruct(
        cookie: String?, url: String?, map: HashMap<String, Any>?,
        onResultInterface: OnResultInterface?
    )

    /**
     * 解析指令记录返回结果
     *
     * @param json
     */
    fun instructRecordResult(
        json: String?,
        result: InstructParseInstructRecordDataInterface?,
        msg: String?
    )
    /*
    解析readInstruct返回结果
   *
   * @param json
   */

    fun instructViewDataResult(
        json: String?,
        result: InstructParseInstructViewDataInterface?,
        msg: String?
    )

    /**
     * 解析发送指令返回结果
     *
     * @param json
     * @return
     */
    fun instructSendResult(json: String?): InstructBaseBean<String>?

    /**
     * 解析发送指令权限返回结果
     *
     * @param json
     * @return
     */
    fun permissionResult(json: String?): Boolean

    /**
     * 请求指令记录的接口
     *
     * @param cookie
     * @param url
     * @param map
     * @param onResultInterface
     */
    fun netForInstructRecord(
        cookie: String?, url: String?, map: HashMap<String, Any>?,
        onResultInterface: OnResultInterface?
    )
}
