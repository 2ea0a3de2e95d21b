package app.redpacket

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

/**
 * 红包的金额数据
 * @property rewardType String
 * @property rewardAmount Int   总账户无门槛金额
 * @property withdrawAmount Int 总账户有门槛金额
 * @property withdrawKey String 当前收入的key
 * @property currentRewardData CurrentRewardData?   当前收入的信息
 * @constructor
 */
data class RedPacketReward(
    val rewardType: String = "",
    val rewardAmount: Int = 0,
    val withdrawAmount: Int = 0,
    val withdrawKey: String = "",
    var currentRewardData: CurrentRewardData? = null,
)
