/*
 * Process-wide mutable results of AccountInit's steps; report sends them all as a single "init"
 * event through EventTracker, reading whatever values are set when it is called.
 */
package app.account

import app.alvenix.sdk.core.event.EventTracker
import org.json.JSONObject

object InitStats {
    var duration = 0L
    var ttAccountResult = false
    var wxResult = false

    var ttAccountTime = 0L
    var wxTime = 0L

    /**
     * Start empty and become the exception message when a step fails; putOpt leaves the key out if
     * that message is null.
     */
    var ttAccountErr: String? = ""
    var wxErr: String? = ""

    fun report() {
        val param = JSONObject().apply {
            putOpt("duration", duration)
            putOpt("ttaccount_time", ttAccountTime)
            putOpt("ttaccount_result", ttAccountResult)
            putOpt("ttaccount_err", ttAccountErr)
            putOpt("wx_time", wxTime)
            putOpt("wx_result", wxResult)
            putOpt("wx_err", wxErr)
        }

        EventTracker.onEvent(NAME, param)
    }

    private const val NAME = "init"


}
