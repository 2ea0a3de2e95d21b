package f.i.a.c.expreward

import com.alralin.nounsdk.proguard.rotate.ProgressInfo

/**
 * The defaults stand when reward_list gives no amount or type.
 */
data class ExpReward(
	val processModel: ProgressInfo,
	var type: String = "",
	var amount: Int = 0
) {
	/** The lucky-draw result: the wheel node hit, its cash in fen and the withdraw task key. */
	var nodeNo: Int = 0
	var cashAmount: Int = 0
	var taskKey: String = ""
}
