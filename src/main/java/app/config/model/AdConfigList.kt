/*
 * Wraps the splash ad settings under key splash_ad_config, defaulting to a fresh SplashAdConfig.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class AdConfigList(
    @SerializedName("splash_ad_config")
    val splashAdConfig: SplashAdConfig = SplashAdConfig()
)
