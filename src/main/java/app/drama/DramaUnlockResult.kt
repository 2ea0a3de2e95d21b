/*
 * Pairs the rewards granted for an unlock with current reward data, which may be null.
 */
package app.drama

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

data class DramaUnlockResult(
    val rewardList: List<Reward>,
    val currentRewardData: CurrentRewardData?
)
