/*
 * Withdraw service that always succeeds after a one-second delay on the main thread. It sends back
 * a response that repeats the request's type, cash amount and withdraw key.
 */
package app.auth.withdraw

import android.os.Handler
import android.os.Looper
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import sdk.service.impl.feature.withdraw.WithdrawResponse
import app.cashout.WithdrawService

class SuccessAuthProvider : WithdrawService {

    private val handler = Handler(Looper.getMainLooper())

    override fun authorize(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener) {
        handler.postDelayed(SuccessCallbackTask(callback, request), 1000)
    }

    class SuccessCallbackTask(private val callback: WithdrawListener, private val request: WithdrawRequest) : Runnable {
        override fun run() {
            // The first response field is the same fixed string on every call. The other three
            // fields come straight from the request.
            callback.onSuccess(
                WithdrawResponse(
                    "123456",
                    request.type,
                    request.cashAmount,
                    request.withdrawKey
                )
            )
        }
    }
}
