package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * NounApp: boot settings app_config block. Defaults are the ones BootSettingsManager falls back to
 * for absent keys.
 */
data class AppConfig(
    @SerializedName("launch_login_style")
    val launchLoginStyle: String = "normal",
    @SerializedName("max_single_reward")
    val maxSingleReward: Int = 0,
    @SerializedName("disable_reward")
    val disableReward: Boolean = false,
    @SerializedName("ad_config_list")
    val adConfigList: AdConfigList = AdConfigList(),
    @SerializedName("skit_load_config")
    val skitLoadConfig: SkitLoadConfig = SkitLoadConfig(),
    @SerializedName("drama_columns")
    val dramaColumnNum: Int = 2,
    @SerializedName("drama_tab_config")
    val dramaTabFragmentConfig: DramaTabFragmentConfig = DramaTabFragmentConfig(),
    @SerializedName("carousel_ads_config")
    val carouselAdsConfig: CarouselAdsConfig = CarouselAdsConfig(),
    @SerializedName("splash_ad")
    val splashAdTimeConfig: SplashAdTimeConfig = SplashAdTimeConfig()
)
