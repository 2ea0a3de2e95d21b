package drama.cache.log

import app.alvenix.sdk.core.event.EventTracker
import org.json.JSONObject

/**
 * Logs the order of the home tabs built from the settings.
 */
object TabStatLogger {
    @JvmStatic
    fun recordTabs(pageNames: List<String>) {
        EventTracker.onEvent(
            "tab_config",
            JSONObject().put("tab_list", pageNames.joinToString(",")).put("tab_count", pageNames.size)
        )
    }
}
