package com.alralin.nounsdk.proguard.rotate

import android.os.Parcel
import android.os.Parcelable
import com.alralin.nounsdk.proguard.hv.LuckyDrawNode

/**
 * The WeChat lucky-draw wheel task (wx_video_total): its progress, wheel nodes, popup title and
 * close texts, the unbox reward video rit, the task key and the upgraded-style flag. Handed to the
 * turntable dialog as the Intent extra "model".
 */
class WxRotationModel(
    val progress: ProgressInfo,
    val nodes: List<LuckyDrawNode>?,
    val title: String,
    val closeText: String
) : Parcelable {
    var rit: String = ""
    var taskKey: String = ""
    var styleUpgrade: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(progress, flags)
        parcel.writeTypedList(nodes)
        parcel.writeString(title)
        parcel.writeString(closeText)
        parcel.writeString(rit)
        parcel.writeString(taskKey)
        parcel.writeInt(styleUpgrade)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WxRotationModel> {
            override fun createFromParcel(parcel: Parcel): WxRotationModel {
                val progress = parcel.readParcelable<ProgressInfo>(ProgressInfo::class.java.classLoader)!!
                val nodes = parcel.createTypedArrayList(LuckyDrawNode.CREATOR)
                return WxRotationModel(progress, nodes, parcel.readString() ?: "", parcel.readString() ?: "").apply {
                    rit = parcel.readString() ?: ""
                    taskKey = parcel.readString() ?: ""
                    styleUpgrade = parcel.readInt()
                }
            }

            override fun newArray(size: Int): Array<WxRotationModel?> = arrayOfNulls(size)
        }
    }
}
