/*
 * Authorizes through the shared WithdrawFlow with a mock cash API and the AuthProvider registered
 * under the name "test" in ServiceManager. A new flow is built on each call.
 */
package app.auth.withdraw

import app.auth.AuthProvider
import app.cash.MockCashApi
import app.cashout.WithdrawFlow
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import app.cashout.WithdrawService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

class TestAuthProvider : WithdrawService {
    override fun authorize(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener) {
        WithdrawFlow(
            MockCashApi(),
            ServiceManager.getInstance().getService(AuthProvider::class.java, "test")
        ).process(request, previous, callback)
    }
}
