package reward

import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback

/** The wallet balance from the reward backend, through the reward SDK's wallet query (main thread). */
object RewardApi {
    @JvmStatic
    fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        RewardSDK.queryCurrentReward { data ->
            if (data != null) callback.onSuccess(data) else callback.onFailed(-1, "query wallet failed")
        }
    }
}
