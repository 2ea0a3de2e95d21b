// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the config the SDK is started with.
package com.bytedance.pangrowth.reward.api

class RewardConfig {
    var adConfig: AdConfig? = null
        private set

    fun setAdConfig(config: AdConfig?) { adConfig = config }
}

interface IRewardInitCallback {
    fun onInitResult(success: Boolean)
}
