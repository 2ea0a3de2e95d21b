/*
 * Holds a title, a description and a Level value, and makes them Parcelable. writeToParcel writes
 * them as three strings in a fixed order: title, desc, then the level's name. The nested Creator
 * reads them back in that same order to rebuild the item.
 */
package com.bytedance.ug.sdk.detect.ui

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DetectionPostItem(
        val title: String,
        val desc: String,
        val level: Level
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(desc)
            // The level is stored by its enum constant name, so a constant named X becomes the
            // string "X".
            writeString(level.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetectionPostItem> = Creator()
    }

    class Creator : Parcelable.Creator<DetectionPostItem> {
        override fun createFromParcel(parcel: Parcel): DetectionPostItem {
            return DetectionPostItem(
                    parcel.readString(),
                    parcel.readString(),
                    Level.valueOf(parcel.readString())
            )
        }

        override fun newArray(size: Int): Array<DetectionPostItem?> {
            return arrayOfNulls(size)
        }
    }
}
