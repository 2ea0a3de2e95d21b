/*
 * Runs skit unlock and info queries off the main thread and reports each outcome to the caller's
 * callback on the UI thread. Each public method hands its work to ThreadPlus. The matching private
 * method builds the request, turns the body into an ApiResult through parseBody and branches on
 * success. A successful unlock passes on the "user_data" object. A successful query maps its data
 * into SkitInfo with Gson. Failures reach onFail or onError with a code and message.
 */
package app.drama.api

import app.feedback.ApiClient
import app.feedback.ApiResult
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import org.json.JSONObject

object SkitRepository {

    private fun onUnlockSuccess(unlockCallback: UnlockCallback, apiResult: ApiResult) {
        // If the data or its "user_data" object is missing, onSuccess receives null.
        unlockCallback.onSuccess(apiResult.getData()?.optJSONObject("user_data"))
    }

    private fun onInfoLoaded(skitInfoCallback: SkitInfoCallback, skitInfo: SkitInfo) {
        skitInfoCallback.onSkitInfoLoaded(skitInfo)
    }

    private fun onQueryError(skitInfoCallback: SkitInfoCallback, apiResult: ApiResult) {
        // A null message becomes an empty string, so the callback never sees null text.
        skitInfoCallback.onError(apiResult.code(), apiResult.message() ?: "")
    }

    private fun onQueryEmpty(skitInfoCallback: SkitInfoCallback) {
        skitInfoCallback.onError(-1, "empty")
    }

    /**
     * Returns at once; the result arrives later through callback, on the UI thread.
     */
    fun unlockEpisode(skitId: Long, skitVideoId: Int, callback: UnlockCallback) {
        ThreadPlus.submitRunnable { doUnlock(skitId, skitVideoId, callback) }
    }

    fun queryInfo(skitId: Long, callback: SkitInfoCallback) {
        ThreadPlus.submitRunnable { doQueryInfo(skitId, callback) }
    }

    private fun doUnlock(skitId: Long, videoId: Int, callback: UnlockCallback) {
        val json = JSONObject().apply {
            put("skit_id", skitId)
            put("skit_video_id", videoId)
        }
        val response = ApiClient.post(0, ApiClient.buildUrl("/sp/api/skit/unlock"), json, null)
        // An empty body (a network failure gives one) or one that is not JSON parses as no
        // code, -1, and fails.
        val result = ApiResult.parse(parseBody(response.getContent()))
        if (result.isSuccess()) {
            ThreadPlus.runInUIThread { onUnlockSuccess(callback, result) }
        } else {
            ThreadPlus.runInUIThread { onUnlockError(callback, result) }
        }
    }

    /**
     * A body that fails to parse, including an empty one, becomes an empty JSONObject instead of
     * an exception.
     */
    private fun parseBody(content: String) = runCatching { JSONObject(content) }.getOrDefault(JSONObject())

    private fun onUnlockError(
        unlockCallback: UnlockCallback,
        apiResult: ApiResult
    ) {
        unlockCallback.onFail(apiResult.code(), apiResult.message() ?: "")
    }

    private fun doQueryInfo(skitId: Long, callback: SkitInfoCallback) {
        val baseUrl = ApiClient.buildUrl("/sp/api/skit/query_info")
        val params = hashMapOf("skit_id" to skitId.toString())
        val url = UrlUtils.appendParams(baseUrl, params)
        val response = ApiClient.get(0, url, null)
        // An empty or non-JSON body fails with -1, as in doUnlock.
        val result = ApiResult.parse(parseBody(response.getContent()))
        if (result.isSuccess()) {
            // A success with no data object still answers the caller, as an error with code -1.
            result.getData()?.let { jsonObj ->
                val skitInfo = Gson().fromJson(jsonObj.toString(), SkitInfo::class.java)
                // The full data object is kept on SkitInfo next to the Gson-mapped fields.
                skitInfo.setRawJson(result.getData())
                ThreadPlus.runInUIThread { onInfoLoaded(callback, skitInfo) }
            } ?: run {
                ThreadPlus.runInUIThread { onQueryEmpty(callback) }
            }
        } else {
            ThreadPlus.runInUIThread { onQueryError(callback, result) }
        }
    }
}
