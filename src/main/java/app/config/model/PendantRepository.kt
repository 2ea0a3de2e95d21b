package app.config.model

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantManager
import org.json.JSONObject

/**
 * The pendants of a page: their keys come with the app-init settings ("page_pendants": page to
 * key list); their views are made by the reward SDK's pendant service, of which the tree holds
 * the timer pendant (key "time") only, so a scene gets that one or no views.
 */
object PendantRepository {

    fun loadPendants(page: String, callback: ListCallback) {
        val keys = runCatching { JSONObject(NounSettings.settingsJson).optJSONObject("page_pendants")?.optJSONArray(page) }
            .getOrNull()
        if (keys == null || keys.length() == 0) {
            callback.onFailure()
            return
        }
        callback.onSuccess((0 until keys.length()).map { keys.optString(it) })
    }

    fun fetchPendants(activity: Activity?, scene: String, keys: List<String>, callback: PendantCallback) {
        if (activity == null) return
        if (TimerPendantManager.KEY in keys) {
            TimerPendantManager.createTimerPendant(activity, IPendantViewCreatedCallback { callback.onPendantsRefreshed(listOf(it), emptyList()) })
            return
        }
        callback.onPendantsRefreshed(emptyList(), emptyList())
    }
}
