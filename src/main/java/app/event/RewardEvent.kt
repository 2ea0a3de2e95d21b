package app.event

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

/** Posted on the bus with each wallet query result (null when the query failed). */
class RewardEvent(val rewardData: CurrentRewardData?)
