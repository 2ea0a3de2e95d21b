/*
 * Carries a reward's type, amount and description between Android components as a Parcelable, and
 * writeToParcel and Creator.createFromParcel must handle the three fields in the same order, or
 * values land in the wrong fields.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Reward(
    val rewardType: String,
    val rewardAmount: Int,
    val rewardDesc: String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rewardType)
        parcel.writeInt(rewardAmount)
        parcel.writeString(rewardDesc)
    }

    class Creator : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            // Reads back in write order, so the type string comes before the amount int and the
            // description. The !! makes a null string in the parcel throw instead of building a
            // Reward.
            return Reward(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = Creator()
    }
}
