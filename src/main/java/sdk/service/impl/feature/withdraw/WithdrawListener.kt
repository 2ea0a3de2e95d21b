package sdk.service.impl.feature.withdraw

/**
 * Result of a cash-out: onSuccess or onFailure (code, message); onCancel when the user cancels the
 * sign-in; onWithdrawDone after every end.
 */
interface WithdrawListener {
    fun onSuccess(resp: WithdrawResponse)

    fun onFailure(code: Int, msg: String)

    fun onCancel() {}

    fun onWithdrawDone() {}
}
