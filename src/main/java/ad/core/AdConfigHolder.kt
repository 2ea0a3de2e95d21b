package ad.core

import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.RewardSDK

/**
 * The ad config the reward SDK was started with (null before its init).
 */
object AdConfigHolder {
    @JvmStatic
    fun getAdConfig(): AdConfig? = RewardSDK.rewardConfig?.adConfig
}
