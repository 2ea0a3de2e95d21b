// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the config the SDK is started with: its ad part, its red-packet part (the host's account service,
// UI, image loader, button routing), and the LuckyCat config the host started (network, events, ads),
// to which init adds the SDK's host-facing parts.
package com.bytedance.pangrowth.reward.api

import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig

class RewardConfig {
    var adConfig: AdConfig? = null
        private set

    fun setAdConfig(config: AdConfig?) { adConfig = config }

    var redConfig: RedConfig? = null
        private set

    fun setRedConfig(config: RedConfig?) { redConfig = config }

    var luckyCatConfig: AlveNixConfig? = null
}

interface IRewardInitCallback {
    fun onInitResult(success: Boolean)
}
