package f.i.a.c.expreward

import com.alralin.nounsdk.proguard.hv.c

/**
 * The defaults stand when reward_list gives no amount or type.
 */
data class ExpReward(
	val processModel: c,
	var rewardType: String = "",
	var rewardAmount: Int = 0
)
