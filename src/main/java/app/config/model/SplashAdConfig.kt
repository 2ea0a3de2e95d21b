/*
 * Gson model of splash ad settings; missing keys give hot start interval 300, load timeout 3000,
 * total timeout 6000 and an empty rit.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class SplashAdConfig(
    @SerializedName("hot_start_interval")
    val hotStartInterval: Int = 5 * 60,

    @SerializedName("ad_load_timeout")
    val loadTimeout: Int = 3 * 1000,

    @SerializedName("timeout_total")
    val timeoutTotal: Int = 6 * 1000,

    @SerializedName("rit_id")
    val rit: String = ""
)
