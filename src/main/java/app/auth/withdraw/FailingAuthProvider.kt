/*
 * Withdraw service that never authorizes. Every call ignores the request and, one second later on
 * the main thread, reports failure code 67001 with the message "withdraw auth fail".
 */
package app.auth.withdraw

import android.os.Handler
import android.os.Looper
import sdk.service.impl.feature.withdraw.WithdrawListener
import app.cashout.WithdrawRequest
import app.cashout.WithdrawService

class FailingAuthProvider : WithdrawService {

    /**
     * The main looper makes listener callbacks run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun authorize(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener) {
        handler.postDelayed(
            FailCallbackTask(
                callback
            ), 1000
        )
    }

    class FailCallbackTask(private val callback: WithdrawListener) : Runnable {
        override fun run() {
            callback.onFailure(67001, "withdraw auth fail")
        }
    }
}
