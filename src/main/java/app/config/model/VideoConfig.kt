/*
 * Holds three counts: freeVideoCount 2, unlockVideoCount 2 and eachEpisodeReward 200, read from
 * keys such as max_single_reward.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class VideoConfig(
    @SerializedName(
        "free_video_number"
    ) val freeVideoCount: Int = 2,
    @SerializedName(
        "ad_unlock_video_number"
    ) val unlockVideoCount: Int = 2,
    @SerializedName(
        "max_single_reward"
    ) val eachEpisodeReward: Int = 200
)
