/*
 * tabSelected stamps the time a tab is selected, and tabUnselected turns that stamp into a stay
 * duration in milliseconds. elapsedRealtime is used, so wall-clock changes don't skew it.
 */
package drama.cache.log

import app.alvenix.sdk.core.event.EventTracker
import android.os.SystemClock
import org.json.JSONObject

/**
 * Logs page shows and how long each home tab stays selected.
 */
object PageLogger {
    private val selectedAt = HashMap<String, Long>()

    @JvmStatic
    fun tabSelected(name: String) {
        selectedAt[name] = SystemClock.elapsedRealtime()
        EventTracker.onEvent("tab_select", JSONObject().put("tab_name", name))
    }

    @JvmStatic
    fun tabUnselected(name: String) {
        // Without a matching select, no stay event is sent, and removing the entry makes a second
        // unselect a no-op. Example: select at 10000 and unselect at 13500 send a duration of
        // 3500.
        val start = selectedAt.remove(name) ?: return
        EventTracker.onEvent(
            "tab_stay",
            JSONObject().put("tab_name", name).put("duration", SystemClock.elapsedRealtime() - start)
        )
    }

    @JvmStatic
    fun logPageShow(name: String) {
        EventTracker.onEvent("page_show", JSONObject().put("page_name", name))
    }
}
