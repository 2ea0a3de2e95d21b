package app.reward.report

import app.alvenix.sdk.core.event.EventTracker
import org.json.JSONObject

/**
 * Reports that an ad flow of the given kind started (event "ad_event"), with the slot and extra
 * params when given.
 */
object AdEventReporter {
    fun reportEvent(rit: String?, extra: JSONObject?, adType: String) {
        val params = extra ?: JSONObject()
        params.put("ad_type", adType)
        if (rit != null) params.put("rit", rit)
        EventTracker.onEvent("ad_event", params)
    }
}
