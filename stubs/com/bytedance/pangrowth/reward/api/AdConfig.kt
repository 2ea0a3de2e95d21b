// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the ad part of the SDK config: mediation switches and the extra (carousel) ad config.
package com.bytedance.pangrowth.reward.api

import com.bytedance.ug.sdk.luckycat.api.config.IExtraAdConfig

class AdConfig private constructor(private val mediationSdk: Boolean, private val useMediation: Boolean, val extraAdConfig: IExtraAdConfig?) {
    fun isMediationSdk(): Boolean = mediationSdk
    fun isUseMediation(): Boolean = useMediation

    class Builder {
        private var mediationSdk = false
        private var useMediation = false
        private var extra: IExtraAdConfig? = null
        fun isMediationSdk(b: Boolean) = apply { mediationSdk = b }
        fun useMediation(b: Boolean) = apply { useMediation = b }
        fun setExtraAdConfig(c: IExtraAdConfig?) = apply { extra = c }
        fun build() = AdConfig(mediationSdk, useMediation, extra)
    }
}
