package app.web.util

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

/**
 * Fetches one web page's data ahead of the page: GET path with the page's query params on the
 * SDK's network host. The request is marked as started (false) before it is sent and as finished
 * (true) after; the response, when it is JSON, is kept under the same key type + path + host.
 */
class PrefetchTask(
    private val type: String,
    private val path: String?,
    private val params: Map<String, String>,
    private val host: String?
) : Runnable {
    override fun run() {
        val key = type + path + host
        WebPrefetchManager.responseCache.remove(key)
        WebPrefetchManager.requestStates[key] = false
        try {
            val manager = AlveNixConfigManager.getInstance()
            val response = manager.executeGet(manager.getHost() + (path ?: ""), params)
            WebPrefetchManager.responseCache[key] = JSONObject(response.content)
        } catch (e: Exception) {
            // no response is kept; the page asks the network itself
        } finally {
            WebPrefetchManager.requestStates[key] = true
        }
    }
}
