package app.alvenix.sdk.core.event

import com.alralin.nounsdk.api.utils.NounLogUtils
import org.json.JSONObject

/**
 * Sends the SDK's tracking events, with the common params, through NounLogUtils.
 */
object EventTracker {
    @JvmStatic
    fun onEvent(event: String, params: JSONObject?) {
        NounLogUtils.onEvent(event, params)
    }

    @JvmStatic
    fun onEvent(event: String, vararg params: Pair<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in params) {
            json.put(key, value)
        }
        NounLogUtils.onEvent(event, json)
    }
}
