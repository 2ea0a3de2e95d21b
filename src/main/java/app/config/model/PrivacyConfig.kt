/*
 * Lists policy pages; by default two PolicyEntity entries, named user_policy and reverso_policy.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * Default entries pass h5Url, name and policyText by position, so order must follow PolicyEntity's
 * constructor.
 */
data class PrivacyConfig( @SerializedName("policy_h5_list")
                          val policyH5List: List<PolicyEntity> = listOf(
                              PolicyEntity("https://sp-api.csjdeveloper.com/playlet/page/privacy?privacy_key=shortEpisodeUserAgreement&disable_loading=1", "user_policy", "用户协议"),
                              PolicyEntity("https://sp-api.csjdeveloper.com/playlet/page/privacy?privacy_key=shortEpisodePrivacy&disable_loading=1", "reverso_policy", "隐私政策"))
)
