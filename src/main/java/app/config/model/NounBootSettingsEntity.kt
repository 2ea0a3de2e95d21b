package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * NounApp: 剧场boot settings配置
 */
data class NounBootSettingsEntity(
    @SerializedName("app_type")
    val appType: Int = 1,

    @SerializedName("app_config")
    val appConfig: AppConfig = AppConfig(),

    @SerializedName("tab_config")
    val tabConfig: TabConfig = TabConfig(),

    @SerializedName("switch_settings")
    val switchConfigs: SwitchConfigs = SwitchConfigs(),

    @SerializedName("guide")
    val guide: GuideSetting = GuideSetting(),

    /** 1: only a signed-in user counts as logged in for the reward SDK; a guest goes by its id. */
    @SerializedName("login_mode")
    val loginMode: Int = 0
) {

}
