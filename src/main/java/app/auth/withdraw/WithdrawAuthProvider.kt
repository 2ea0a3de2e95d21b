/*
 * Authorizes through WithdrawFlow with the real cash API and the default AuthProvider from
 * ServiceManager. A new flow is built on each call and given both the current and the previous
 * request.
 */
package app.auth.withdraw

import app.auth.AuthProvider
import app.cash.RealCashApi
import app.cashout.WithdrawFlow
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import app.cashout.WithdrawService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

class WithdrawAuthProvider : WithdrawService {
    override fun authorize(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener) {
        WithdrawFlow(
            RealCashApi(),
            ServiceManager.getInstance().getService(
                AuthProvider::class.java
            )
        ).process(request, previous, callback)
    }

    companion object
}
