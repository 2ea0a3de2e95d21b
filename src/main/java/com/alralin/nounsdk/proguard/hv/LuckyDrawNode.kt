/*
 * Lets a wheel node travel inside a Parcel, which is how WxRotationModel writes its node list with
 * writeTypedList and reads it back with this CREATOR.
 */
package com.alralin.nounsdk.proguard.hv

import android.os.Parcel
import android.os.Parcelable

/** One node of the lucky-draw wheel: its number and its reward (type, amount, text). */
class LuckyDrawNode(val nodeNo: Int, val rewardType: String, val rewardAmount: Int, val rewardDesc: String) : Parcelable {
    /**
     * The write order (int, string, int, string) must match the read order in createFromParcel, or
     * every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nodeNo)
        parcel.writeString(rewardType)
        parcel.writeInt(rewardAmount)
        parcel.writeString(rewardDesc)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LuckyDrawNode> {
            // A null string read back becomes an empty string.
            override fun createFromParcel(parcel: Parcel) =
                LuckyDrawNode(parcel.readInt(), parcel.readString() ?: "", parcel.readInt(), parcel.readString() ?: "")

            override fun newArray(size: Int): Array<LuckyDrawNode?> = arrayOfNulls(size)
        }
    }
}
