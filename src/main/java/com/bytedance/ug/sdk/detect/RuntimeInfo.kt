/*
 * Wraps one message string so it can be passed in a Parcel. writeToParcel writes that string, and
 * the nested Creator reads it back to rebuild the object.
 */
package com.bytedance.ug.sdk.detect

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class RuntimeInfo(val msg: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RuntimeInfo> = Creator()
    }

    class Creator : Parcelable.Creator<RuntimeInfo> {
        override fun createFromParcel(parcel: Parcel): RuntimeInfo {
            // Reads only the single string that writeToParcel wrote, so both methods must change
            // together if a field is added.
            return RuntimeInfo(parcel.readString())
        }

        override fun newArray(size: Int): Array<RuntimeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
