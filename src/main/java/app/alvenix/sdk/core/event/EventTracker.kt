/*
 * Forwards named app-log events to the host config; the vararg form first packs its pairs into a
 * JSONObject.
 */
package app.alvenix.sdk.core.event

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

/**
 * Sends an app-log event through the host's event config (AlveNixConfigManager.reportAppLogEvent).
 */
object EventTracker {

    @JvmStatic
    fun onEvent(name: String, vararg params: Pair<String, Any>) {
        val json = JSONObject()
        // A repeated key keeps its last value, as JSONObject.put replaces the earlier one.
        for ((k, v) in params) json.put(k, v)
        onEvent(name, json)
    }

    @JvmStatic
    fun onEvent(name: String, params: JSONObject?) {
        AlveNixConfigManager.getInstance().reportAppLogEvent(name, params)
    }
}
