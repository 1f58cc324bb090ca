/*
 * Keeps process-wide request settings in a companion object: the InstructInterface instance,
 * cookie, language, account id, host and relative API paths. Getters prepend the current host to a
 * path, so the host must be set before URLs are built.
 */
package com.ww.instructlibrary.utils

import com.ww.instructlibrary.interfaces.InstructInterface

class InstructConstUtils {
    companion object {
        var instructInterface: InstructInterface? = null

        /**
         * Cookie
         */
        var cookie: String? = ""

        /**
         * 权限
         */
        private var apiPermission: String = "/rest/account/roles"

        /**
         * 指令数据
         */
        private var apiInstructList: String = "/rest/instruction/"
        private var apiSendInstructList: String = "/rest/instruction"
        private var apiInstructReCord: String = "/rest/instruction/history"

        /**
         * 语言
         */
        var lang: String = "zh"

        /**
         * 用户id
         */
        var accountId: String = ""
        fun getApiPermission(): String {
            return host + apiPermission
        }

        fun getApiInstructList(): String {
            return host + apiInstructList
        }

        /**
         * The new path is joined to host as is, with no separator added.
         */
        fun setApiInstructList(api: String) {
            apiInstructList = api
        }

        fun setApiSendInstruct(api: String) {
            apiSendInstructList = api
        }

        fun getApiSendInstructList(): String {
            return "$host$apiSendInstructList"
        }

        fun getApiInstructRecord(): String {
            return "$host$apiInstructReCord"
        }

        /**
         * host
         */
        var host = ""
            set(value) {
                // Strips one trailing slash so paths, which begin with a slash, join with a single
                // one: "h/" plus "/rest/instruction" gives "h/rest/instruction".
                field = if (value.endsWith("/")) {
                    value.substring(0, value.length - 1)
                } else {
                    value
                }
            }
    }
}
