/*
 * Keeps prefetched web responses keyed by request type, path and host, and reads the prefetch
 * configuration stored in PrefsStore. prefetch splits a URL into its path, host and query map and
 * hands them to a PrefetchTask on a shared cached thread pool. getPrefetchResult answers null at
 * once for a key with no recorded state, and otherwise runs a PrefetchResultTask for that key on
 * the same pool. responseCache and requestStates are concurrent maps shared through this object,
 * and buildParams flattens JSON data into a string map.
 */
package app.web.util

import android.net.Uri
import android.text.TextUtils
import app.web.prefetch.PrefetchConfig
import core.utils.PrefsStore
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object WebPrefetchManager {
    /**
     * The setters are private, so other classes can change the maps' contents but cannot replace
     * the maps.
     */
    var responseCache = ConcurrentHashMap<String, JSONObject>()
        private set
    var requestStates = ConcurrentHashMap<String, Boolean>()
        private set
    /**
     * Created on first use; a cached pool reuses idle threads and starts a new one when none is
     * free.
     */
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun prefetch(type: String, url: String) {
        if (url.isNotEmpty()) {
            try {
                val params = HashMap<String, String>()
                val uri = Uri.parse(url)
                val path = uri.path
                for (key in uri.queryParameterNames) {
                    // A parameter repeated in the query keeps only its first value, because
                    // getQueryParameter returns the first one.
                    params[key] = uri.getQueryParameter(key)
                }
                executor.execute(PrefetchTask(type, path, params, uri.host))
            } catch (e: Exception) {
                // a url that cannot be parsed is not prefetched
            }
        }
    }

    @JvmStatic
    fun getPrefetchResult(type: String, path: String, host: String, callback: PrefetchCallback) {
        // requests are keyed by type, path and host together
        val key = type + path + host
        // The key is a plain concatenation: type "a", path "/b" and host "c.com" give "a/bc.com".
        // An unknown key gets null on the caller's thread without using the pool.
        if (!requestStates.containsKey(key)) {
            callback.onResult(null)
            return
        }
        executor.execute(PrefetchResultTask(key, callback))
    }

    @JvmStatic
    fun findPrefetchConfig(key: String?, value: String?): PrefetchConfig? {
        // An empty key, or a missing or empty stored config, returns null without any parsing.
        if (!TextUtils.isEmpty(key)) {
            val configJson = PrefsStore.getInstance().getString("webview_prefetch_config")
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    val array = JSONObject(configJson).optJSONArray("prefetch_data")
                    if (array != null) {
                        val configs = ArrayList<PrefetchConfig>()
                        for (index in 0 until array.length()) {
                            // All entries are built before matching, and the first config whose
                            // key equals key and whose values contain value is returned.
                            configs.add(PrefetchConfig.fromJson(array.optJSONObject(index)))
                        }
                        for (config in configs) {
                            if (TextUtils.equals(key, config.key)) {
                                for (candidate in config.values) {
                                    // Values are compared with equals, so a null value matches
                                    // only a null candidate.
                                    if (value == candidate) {
                                        return config
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // a malformed config means no prefetch config
                }
            }
        }
        return null
    }

    /**
     * Copies each top-level entry as a string using optString, so nested objects become their JSON
     * text; method is written last and replaces any "method" key in the data.
     */
    fun buildParams(method: String, dataJson: JSONObject): Map<String, String> {
        val params = HashMap<String, String>()
        val keys = dataJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = dataJson.optString(key)
            params[key] = value
        }
        params["method"] = method
        return params
    }
}
