/*
 * Carries a numeric code and a text result; toString prints both.
 */
package com.ww.instructlibrary.bean

/**
 * 简单的响应实体：code 为 0 表示成功，result 为服务器返回的说明
 */
class InstructResultBean {
    var code: Int = 0
    var result: String? = null

    override fun toString(): String {
        return "InstructResultBean(code=$code, result=$result)"
    }
}
