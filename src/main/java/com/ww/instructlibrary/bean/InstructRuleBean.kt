/*
 * Parcelable rule made of four nullable strings (key, value, type, desc), used as the element type
 * of InstructionParameterBean's list. Its Parcel constructor and writeToParcel move the strings in
 * one fixed order.
 */
package com.ww.instructlibrary.bean

import android.os.Parcel
import android.os.Parcelable

class InstructRuleBean() : Parcelable {

    var key: String? = null
    var value: String? = null
    var type: String? = null
    var desc: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        value = parcel.readString()
        type = parcel.readString()
        desc = parcel.readString()
    }

    /**
     * This order must stay in step with the Parcel constructor; a null string round-trips as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeString(type)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstructRuleBean> {
        override fun createFromParcel(parcel: Parcel): InstructRuleBean {
            return InstructRuleBean(parcel)
        }

        override fun newArray(size: Int): Array<InstructRuleBean?> {
            return arrayOfNulls(size)
        }
    }


}
