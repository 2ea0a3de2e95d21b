package app.web.util

import org.json.JSONObject

/** The answer to getPrefetchResult: the prefetched response, or null when there is none. */
interface PrefetchCallback {
    fun onResult(result: JSONObject?)
}
