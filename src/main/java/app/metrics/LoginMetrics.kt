package app.metrics

import app.user.NounUser
import com.bytedance.applog.AppLog
import org.json.JSONObject

/** Sends the event "login_result": how long the result took (total and queue wait), and its outcome. */
object LoginMetrics {
    const val EVENT = "login_result"

    @JvmStatic
    fun record(duration: Long, queueDuration: Long, success: Boolean, code: Int, msg: String, user: NounUser?) {
        AppLog.onEventV3(EVENT, JSONObject()
            .put("duration", duration)
            .put("queue_duration", queueDuration)
            .put("success", success)
            .put("code", code)
            .put("msg", msg)
            .put("user_id", user?.userId ?: 0L))
    }
}
