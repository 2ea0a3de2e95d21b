/*
 * Carries a drama-unlock prompt's rewards, identifiers, countdown seconds and style flag through
 * an Intent as a Parcelable, written and read back field by field in one fixed order.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Parcel
import android.os.Parcelable

import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

data class DramaUnlockDetail(
    val rewardList: List<Reward>,
    val rit: String,
    val taskKey: String,
    val rewardCountdown: Int = 0,
    val expressRit: String,
    val isStyleV2: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel exactly, and isStyleV2 travels
     * as the Int 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(rewardList)
        parcel.writeString(rit)
        parcel.writeString(taskKey)
        parcel.writeInt(rewardCountdown)
        parcel.writeString(expressRit)
        parcel.writeInt(if (isStyleV2) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DramaUnlockDetail> = object : Parcelable.Creator<DramaUnlockDetail> {
            // Reads the fields back in write order, so the !! assertions hold for any data that
            // writeToParcel produced.
            override fun createFromParcel(parcel: Parcel) = DramaUnlockDetail(
                parcel.createTypedArrayList(Reward.CREATOR)!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!, parcel.readInt() == 1
            )

            override fun newArray(size: Int): Array<DramaUnlockDetail?> = arrayOfNulls(size)
        }
    }
}
