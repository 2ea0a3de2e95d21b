package alvenix.task

import alvenix.config.AlveNixConfigManager
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import org.json.JSONObject

/**
 * The reward-claim client: posts a task-done request for a task key to the host's task-done URL,
 * parses the answer's data on the worker thread and answers on the main thread.
 */
object ApiClient {

    private const val NETWORK_ERROR = -1

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T : Any> send(params: RequestParams, parser: JsonParser<out T?>, callback: DataCallback<T>) {
        Thread {
            val answer = runCatching {
                val cm = AlveNixConfigManager.getInstance()
                JSONObject(cm.executePostJson(0, cm.taskDoneUrl, params.toJson()).content)
            }.getOrNull()
            val code = answer?.optInt("code", NETWORK_ERROR) ?: NETWORK_ERROR
            if (code != 0) {
                val message = answer?.optString("message").takeUnless { it.isNullOrEmpty() } ?: "网络异常，请稍后重试"
                mainHandler.post { callback.onFail(code, message) }
                return@Thread
            }
            val data = answer?.optJSONObject("data") ?: JSONObject()
            val result = parser.parse(data)
            val wallet = parseCurrentRewardData(data)
            mainHandler.post { callback.onSuccess(result, wallet) }
        }.start()
    }

    /** The wallet (gold, cash in fen) an answer's data carries, or null when it carries none. */
    @JvmStatic
    fun parseCurrentRewardData(data: JSONObject?): CurrentRewardData? {
        if (data == null || (!data.has("gold") && !data.has("rmb"))) return null
        return CurrentRewardData(data.optInt("gold"), data.optInt("rmb"), null)
    }
}
