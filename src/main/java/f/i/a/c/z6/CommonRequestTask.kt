package f.i.a.c.z6

import alvenix.config.AlveNixConfigManager
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * One common request, run on a worker: posts data to the API path named by type (under the API
 * base URL) and answers the callback on the main thread with the envelope's data, or its code and
 * message (-1 when the request itself fails).
 */
class CommonRequestTask(private val type: String, private val data: JSONObject, private val callback: IRequestCommonCallback) : Runnable {
    override fun run() {
        val manager = AlveNixConfigManager.getInstance()
        val result = runCatching {
            JSONObject(manager.executePostJson(0, manager.getApiBaseUrl() + type, data).content)
        }.getOrNull()
        ThreadPlus.runInUIThread {
            when {
                result == null -> callback.onFailed(-1, "network error")
                result.optInt("code", -1) == 0 -> callback.onSuccess(result.optJSONObject("data"))
                else -> callback.onFailed(result.optInt("code", -1), result.optString("message"))
            }
        }
    }
}
