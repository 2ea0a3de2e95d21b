package app.web.prefetch

import org.json.JSONObject

/**
 * One entry of the "prefetch_data" list in the webview_prefetch_config setting: a key and the
 * values it applies to.
 */
class PrefetchConfig(val key: String, val values: List<String>) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): PrefetchConfig {
            val array = json?.optJSONArray("values")
            val values = ArrayList<String>()
            for (i in 0 until (array?.length() ?: 0)) {
                values.add(array!!.optString(i))
            }
            return PrefetchConfig(json?.optString("key") ?: "", values)
        }
    }
}
