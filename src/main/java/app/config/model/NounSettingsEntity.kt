/*
 * Gson model of the settings "data" object, split into nested config sections. Every property has
 * a default, so the class gets a no-argument constructor and keys absent from the JSON keep these
 * values. Property names differ from JSON keys, for example switch_settings maps to switchConfigs,
 * which NounSettings reads for plugin values.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class NounSettingsEntity(
    @SerializedName("encrypt_path_list")
    val encryptPathList: List<String> = emptyList(),

    @SerializedName("switch_settings")
    val switchConfigs: SwitchConfigs = SwitchConfigs(),

    @SerializedName("account_config")
    val accountConfig: AccountConfig = AccountConfig(),

    @SerializedName("policy_config")
    val privacyConfig: PrivacyConfig = PrivacyConfig(),

    @SerializedName("video_config")
    val videoConfig: VideoConfig = VideoConfig(),

    @SerializedName("ad_config_list")
    val adConfigList: AdConfigList = AdConfigList(),

    @SerializedName("skit_id_list")
    val skitIdList: List<Int?> = ArrayList(),

    @SerializedName("unlock_config")
    val unlockConfig: UnlockConfig = UnlockConfig(),

    @SerializedName("player_moneytips_config")
    val playerMoneyTipsConfig: PlayerMoneyTipsConfig = PlayerMoneyTipsConfig(),

)
