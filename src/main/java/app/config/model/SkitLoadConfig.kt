/*
 * Gson model for skit loading; missing keys give polling interval 300, splash-ad loading off and
 * boot skit id -1.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class SkitLoadConfig(
    @SerializedName("polling_interval")
    val pollingInterval: Long = 300,

    @SerializedName("is_enable_load_with_splash_ad")
    val firstSplashAdShow: Boolean = false,

    @SerializedName("default_boot_skit_id")
    val defaultSkitId: Long = -1,
)
