package com.alralin.nounsdk.proguard.rotate

import android.os.Parcel
import android.os.Parcelable

/**
 * A progress task's process_info: the times needed (limit), the ad actions, the times done, the
 * daily times, the server's complete status and the tip shown while it is not enough. Not enough
 * while fewer times are done than the limit.
 */
class ProgressInfo(
    val limit: Int,
    val actionTimes: Int,
    val times: Int,
    val dailyTimes: Int,
    val completeStatus: Int,
    val tips: String
) : Parcelable {
    enum class Status { NotEnough, Enough }

    val status: Status
        get() = if (times < limit) Status.NotEnough else Status.Enough

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(limit)
        parcel.writeInt(actionTimes)
        parcel.writeInt(times)
        parcel.writeInt(dailyTimes)
        parcel.writeInt(completeStatus)
        parcel.writeString(tips)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProgressInfo> {
            override fun createFromParcel(parcel: Parcel) = ProgressInfo(
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString() ?: ""
            )

            override fun newArray(size: Int): Array<ProgressInfo?> = arrayOfNulls(size)
        }
    }
}
