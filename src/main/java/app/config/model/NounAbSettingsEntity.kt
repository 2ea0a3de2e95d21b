/*
 * Gson-mapped A/B settings covering tab sort type, reward ad preload and the timed red packet
 * pendant, with Kotlin defaults for every field.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * NounApp: 剧场ab test配置entity
 */
data class NounAbSettingsEntity(
    @SerializedName("tab_sort_type")
    val tabSortType: Int = 1,

    @SerializedName("reward_ad_preload_config")
    val rewardAdPreloadConfig: AbRewardAdPreloadConfig = AbRewardAdPreloadConfig(),

    @SerializedName("timer_redpack_settings")
    val pendantConfig: PendantConfig = PendantConfig()
) {
    companion object
}
