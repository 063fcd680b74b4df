/*
 * Holds a password suggestion made of a flag, a type code and optional message text, and makes it
 * Parcelable so it can be passed through a Parcel. The Parcel constructor rebuilds an instance by
 * reading the same fields that writeToParcel writes.
 */
package com.prirarix.whistle.common.entity

import android.os.Parcel
import android.os.Parcelable

data class UserPasswordTipsBean(
    val modify_suggest: Boolean,
    val suggest_type: Int,
    val msg_text: String?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<UserPasswordTipsBean> {
        override fun createFromParcel(parcel: Parcel): UserPasswordTipsBean {
            return UserPasswordTipsBean(parcel)
        }

        override fun newArray(size: Int): Array<UserPasswordTipsBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel, because a Parcel has
     * no field names. Any nonzero byte decodes as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (modify_suggest) 1 else 0)
        parcel.writeInt(suggest_type)
        parcel.writeString(msg_text)
    }

    override fun describeContents(): Int {
        return 0
    }
}
