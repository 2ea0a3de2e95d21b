/*
 * Sends authorization start and finish events to AlveNixConfigManager's app log. Each event is a
 * JSON object with enter_from and type, and finish events also carry the result code.
 */
package app.auth

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

object AuthTracker {

    fun reportAuthStart(enterFrom: String, authType: String): Unit {
        val logJson = JSONObject()
        try {
            logJson.put("enter_from", enterFrom)
            logJson.put("type", authType)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        AlveNixConfigManager.getInstance().reportAppLogEvent("auth_start", logJson)
    }

    fun reportAuthFinish(enterFrom: String, authType: String, code: Int): Unit {
        val logJson = JSONObject()
        try {
            logJson.put("enter_from", enterFrom)
            logJson.put("type", authType)
            logJson.put("code", code)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        AlveNixConfigManager.getInstance().reportAppLogEvent("auth_finish", logJson)
    }
}
