package com.bytedance.ug.sdk.luckycat.impl.drama

import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * The unlock dialog's reward-video preload: the ad is only made ready for the unlock, so the result
 * is logged and nothing else.
 */
class RewardVideoCallback : IRewardVideoAdCallback {
    override fun onRewardSuccess(rewardData: RewardData) {
        Logger.d("DramaUnlockDialog", "reward video preloaded, cached = ${rewardData.hitCache}")
    }

    override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
        Logger.d("DramaUnlockDialog", "reward video preload failed, $errorCode $errorMsg $sdkErrorCode")
    }
}
