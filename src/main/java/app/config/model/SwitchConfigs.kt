package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * pluginBlockList holds JSON array text ("[]") and pluginMode a string, so both need further
 * parsing. Key is_boot_splash_ad_enable maps to isBootSplashAdEnable.
 */
data class SwitchConfigs(
    @SerializedName("is_splash_ad_enable") val splashAdEnable:Boolean = false,
    @SerializedName("is_splash_ad_hot_start_enable") val splashAdHotStartEnable:Boolean = false,
    @SerializedName("noun_sdk_plugin_block_list") val pluginBlockList:String = "[]",
    @SerializedName("noun_sdk_plugin_mode") val pluginMode:String = "1",
    @SerializedName("is_boot_splash_ad_enable") val isBootSplashAdEnable:Boolean = false,
    @SerializedName("is_skit_load_enable") val isSkitLoadEnable:Boolean = false,
)
