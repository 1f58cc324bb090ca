/*
 * Generic Gson response wrapper: beanList holds a payload of type T, read from key beanList or
 * data, and resultBean holds the status, read from resultBean or resultStatusBean.
 */
package com.ww.instructlibrary.bean

import com.google.gson.annotations.SerializedName

class InstructBaseBean<T> {
    @JvmField
    @SerializedName(value = "beanList", alternate = ["data"])
    var beanList: T? = null //数据列表
    @JvmField
    @SerializedName(value = "resultBean", alternate = ["resultStatusBean"])
    var resultBean: InstructResultBean? = null //简单的响应实体

    override fun toString(): String {
        return "InstructBaseBean(beanList=$beanList, resultBean=$resultBean)"
    }
}
