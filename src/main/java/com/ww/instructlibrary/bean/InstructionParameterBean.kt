/*
 * Parcelable wrapper around a nullable list of InstructRuleBean, nested inside InstructBean. The
 * list is written and read as a typed list through InstructRuleBean's CREATOR.
 */
package com.ww.instructlibrary.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * dec: 指令的参数实体类
 */
class InstructionParameterBean() : Parcelable {

    var beanList: List<InstructRuleBean>? = null

    constructor(parcel: Parcel) : this() {
        // Passing the InstructRuleBean companion supplies its CREATOR; a list written as null
        // comes back as null.
        beanList = parcel.createTypedArrayList(InstructRuleBean)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(beanList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstructionParameterBean> {
        override fun createFromParcel(parcel: Parcel): InstructionParameterBean {
            return InstructionParameterBean(parcel)
        }

        override fun newArray(size: Int): Array<InstructionParameterBean?> {
            return arrayOfNulls(size)
        }
    }


}
