package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Parcelable

import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it can travel in the "model" intent extra. With the defaults, there is no
 * countdown and the first dialog style is used.
 */
@Parcelize
data class DramaUnlockDetail(
    val rewardList: List<Reward>,
    val rit: String,
    val taskKey: String,
    val rewardCountdown: Int = 0,
    val expressRit: String,
    val isStyleV2: Boolean = false
) : Parcelable
