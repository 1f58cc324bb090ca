/*
 * Parcelable model of one instruction: id, name, type, offline flag and an optional nested
 * parameter bean. writeToParcel and the Parcel constructor must handle these fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.ww.instructlibrary.bean

import android.os.Parcel
import android.os.Parcelable

class InstructBean() : Parcelable {
    var instructionId: Int = 0
    var name: String? = null
    var type: Int = 0
    var supportOffline = false
    var instructionParameterBeans: InstructionParameterBean? = null

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch would misread every
     * later field.
     */
    constructor(parcel: Parcel) : this() {
        instructionId = parcel.readInt()
        name = parcel.readString()
        type = parcel.readInt()
        supportOffline = parcel.readByte() != 0.toByte()
        instructionParameterBeans = parcel.readParcelable(InstructionParameterBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(instructionId)
        parcel.writeString(name)
        parcel.writeInt(type)
        // Stored as one byte; any nonzero byte reads back as true.
        parcel.writeByte(if (supportOffline) 1 else 0)
        parcel.writeParcelable(instructionParameterBeans, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstructBean> {
        override fun createFromParcel(parcel: Parcel): InstructBean {
            return InstructBean(parcel)
        }

        override fun newArray(size: Int): Array<InstructBean?> {
            return arrayOfNulls(size)
        }
    }


}
