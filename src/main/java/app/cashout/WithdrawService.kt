package app.cashout

import sdk.service.impl.feature.withdraw.WithdrawListener

/**
 * Cash-out service, registered in ServiceManager. authorize signs the user in for the request's
 * channel, then pays it out; previous is the request this one repeats, if any.
 */
interface WithdrawService {
    fun authorize(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener)
}
