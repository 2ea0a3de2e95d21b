/*
 * Both public calls go through log, which copies the caller's extra, adds the pendant name and
 * status, and reports the event through AlveNixConfigManager's app-log reporter.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

/**
 * Logs a pendant's show and click, with its name and status: pendant_show, pendant_click.
 */
object LogHelper {
    enum class WidgetStatus {
        done,
        receive,
        ongoing
    }

    fun logShow(name: String, status: WidgetStatus, extra: JSONObject?) {
        log("pendant_show", name, status, extra)
    }

    fun logClick(name: String, status: WidgetStatus, extra: JSONObject?) {
        log("pendant_click", name, status, extra)
    }

    private fun log(event: String, name: String, status: WidgetStatus, extra: JSONObject?) {
        // The extra is copied by going through its text, so the caller's object is left unchanged,
        // and a null extra starts from an empty object. pendant_name and status overwrite any keys
        // of the same name in extra.
        val params = JSONObject(extra?.toString() ?: "{}")
        params.put("pendant_name", name)
        params.put("status", status.name)
        AlveNixConfigManager.getInstance().reportAppLogEvent(event, params)
    }
}
