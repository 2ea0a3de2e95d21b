/*
 * Fetches the skit id from the boot endpoint on a worker thread and, when a positive id comes
 * back, records it in SkitTracker and asks DPSdk to load that drama. The request body carries the
 * device id and, only when it is non-empty, the roa id. Results reach SkitTracker through
 * runnables posted to the main looper, so the tracker fields are changed there and not on the
 * fetching thread. DramaLoadCallback then marks the drama as loaded and sets either
 * requestSucceeded or a failure reason.
 */
package app.drama.skit

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.feedback.ApiClient
import app.feedback.ApiResult
import app.identity.RoaIdProvider
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import org.json.JSONObject

class SkitIdFetcher : Runnable {

    /**
     * Receives the outcome of the requestDrama call in run; a null or empty list counts as a
     * failure, the same as onError.
     */
    class DramaLoadCallback : IDPWidgetFactory.DramaCallback {
        override fun onSuccess(list: List<DPDrama>?, params: Map<String, Any>?) {
            if (list.isNullOrEmpty()) {
                // dramaLoaded is set true on failure too, so a later fetch that sees it skips
                // requesting the drama again.
                if (!SkitTracker.dramaLoaded) {
                    getMainHandler().post(Runnable {
                        SkitTracker.dramaLoaded = true
                        SkitTracker.failReason = "drama_load_failed"
                    })
                }
                return
            }
            if (!SkitTracker.dramaLoaded) {
                getMainHandler().post(Runnable {
                    SkitTracker.dramaLoaded = true
                    SkitTracker.requestSucceeded = true
                })
            }
        }

        override fun onError(code: Int, msg: String?) {
            if (!SkitTracker.dramaLoaded) {
                getMainHandler().post(Runnable {
                    SkitTracker.dramaLoaded = true
                    SkitTracker.failReason = "drama_load_failed"
                })
            }
        }
    }

    override fun run() {
        val body = JSONObject().apply {
            put("bd_did", AppLog.getDid())
            val roaId = RoaIdProvider.getRoaId()
            if (!roaId.isNullOrEmpty()) {
                put("roa_id", roaId)
            }
        }
        // A missing response or one with empty or non-JSON content ends as "request_error".
        val response = ApiClient.request(20480, ApiClient.buildUrl("/sp/api/init/boot_skit"), body, null)?.takeIf { it.content.isNotEmpty() }
        response?.let {
            val result = ApiResult.parse(runCatching { JSONObject(it.content) }.getOrDefault(JSONObject()))
            val data = result?.takeIf { r -> r.isSuccess }?.data
            data?.let {
                // -1 is the default for a missing skit_id, which keeps it apart from zero or other
                // negative ids; for example 0 yields skit_id_is_error and 42 goes on to load.
                val skitId = it.optLong("skit_id", -1)
                when {
                    skitId == -1L -> getMainHandler().post(Runnable { SkitTracker.failReason = "skit_id_is_empty" })
                    skitId <= 0L -> getMainHandler().post(Runnable { SkitTracker.failReason = "skit_id_is_error" })
                    else -> {
                        // Stopping the poll, storing the id and measuring the time since
                        // pollStartTime all happen before the drama is requested; once a drama has
                        // loaded, nothing is posted or requested.
                        if (!SkitTracker.dramaLoaded) {
                            getMainHandler().post(Runnable {
                                SkitTracker.polling = false
                                SkitTracker.skitId = skitId
                                SkitTracker.loadDuration = SystemClock.elapsedRealtime() - SkitTracker.pollStartTime
                            })
                            DPSdk.factory().requestDrama(listOf(skitId), DramaLoadCallback())
                        }
                    }
                }
            } ?: getMainHandler().post(Runnable { SkitTracker.failReason = "request_error" })
        } ?: getMainHandler().post(Runnable { SkitTracker.failReason = "request_error" })
    }

    companion object {
        /**
         * One main-thread handler is shared by every fetcher and its drama callback.
         */
        fun getMainHandler(): Handler = mainHandler
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
