package app.config.model

import android.app.Activity
import org.json.JSONObject

/**
 * The pendants of a page: their keys come with the app-init settings ("page_pendants": page to
 * key list); their views are made by the reward SDK's pendant service, of which the tree holds
 * none, so a scene gets no views.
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
        callback.onPendantsRefreshed(emptyList(), emptyList())
    }
}
