package sdk.service.impl.feature.withdraw

import ext.sdk.base.core.withdraw.api.WithdrawType

/** A cash-out that went through: the server's id for it, the channel, the amount in fen and the withdraw key. */
data class WithdrawResponse(
    val id: String,
    val type: WithdrawType,
    val amount: Int,
    val withdrawKey: String
)
