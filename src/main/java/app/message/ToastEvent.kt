package app.message

import app.event.EventMessage
import org.json.JSONObject

/**
 * A reward-side toast for the player screen: its type (6 unlock result, 7 no reload) and extra
 * (is_success_toast_show).
 */
class ToastEvent(private val eventType: Int, private val extra: JSONObject? = null) : EventMessage() {
    fun getEventType(): Int = eventType
    fun getExtra(): JSONObject? = extra
}
