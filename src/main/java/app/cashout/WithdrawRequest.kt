package app.cashout

import android.app.Activity
import ext.sdk.base.core.withdraw.api.WithdrawType

/**
 * One cash-out: the channel it is paid to, the amount in fen, the withdraw key of the cash task,
 * extra URL params for the take-cash call and the task key (or entry) it comes from.
 */
class WithdrawRequest(
    val activity: Activity,
    val type: WithdrawType,
    val cashAmount: Int,
    val withdrawKey: String,
    val extra: Map<String, Any>,
    val taskKey: String
)
