/*
 * Gson-mapped record of one sent instruction and its reply: device imei, request and response
 * text, status, send and response times, and sender details. toString lists every field.
 */
package com.ww.instructlibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * dec: 指令记录列表
 */
class InstructionRecordBean {
    var historyId: Long = 0
    var instructionId: Int = 0
    var instructionName: String? = null
    var imei: String? = null
    var request: String? = null
    var status: Int = 0
    var sendTime: Long = 0
    var responseTime: Long = 0
    var sender: Int = 0
    var platformType: Int = 0
    /**
     * Gson fills this field from either the JSON key senderRiskAccount or senderName.
     */
    @JvmField
    @SerializedName(value = "senderRiskAccount", alternate = ["senderName"])
    var senderRiskAccount: String? = null
    var response: String? = null

    override fun toString(): String {
        return "InstructionRecordBean(historyId=$historyId, instructionId=$instructionId, instructionName=$instructionName, imei=$imei, request=$request, status=$status, sendTime=$sendTime, responseTime=$responseTime, sender=$sender, platformType=$platformType, senderRiskAccount=$senderRiskAccount, response=$response)"
    }

}
