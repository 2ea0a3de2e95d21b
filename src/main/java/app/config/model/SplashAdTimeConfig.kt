package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * Splash ad time limits in ms: one for the first boot, one for every later start.
 */
data class SplashAdTimeConfig(
    @SerializedName("first_boot_timeout")
    val firstBootTimeout: Long = 8000,
    @SerializedName("normal_timeout")
    val normalTimeout: Long = 7000
)
