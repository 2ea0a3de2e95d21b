/*
 * Holds the state of loading the skit drama at startup and reports it as a single analytics event.
 * pollSkitId submits a SkitIdFetcher to ThreadPlus on each tick and reschedules itself on the main
 * handler until polling is switched off or the timeout passes; it then notifies the registered
 * callbacks and drops them. The fetcher and its drama callback fill skitId, loadDuration,
 * dramaLoaded, requestSucceeded and failReason, and reportJumpEvent later sends them.
 * startDramaPrefetch separately loads the configured default drama and records whether it came
 * back.
 */
package app.drama.skit

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.config.model.BootSettingsManager
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.NounSDK
import alvenix.config.AlveNixConfigManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object SkitTracker {
    var skitId: Long = 0
    var requestSucceeded: Boolean = false
    /**
     * A copy-on-write list lets the finishing loop iterate while callbacks are being added;
     * addCallback skips entries that are already present by equals.
     */
    private val callbacks = CopyOnWriteArrayList<SkitPollCallback>()
    /**
     * The first reportJumpEvent call clears this, so the event goes out at most once.
     */
    private var reportPending = true
    var loadDuration: Long = 0
    var dramaLoaded: Boolean = false
    val mainHandler = Handler(Looper.getMainLooper())
    var pollStartTime: Long = 0
        private set
    /**
     * SkitIdFetcher clears this once a valid id arrives, which ends the loop on the next tick.
     */
    @Volatile var polling: Boolean = false
    /**
     * Stays "not_request" until a fetch outcome or a failed drama load overwrites it.
     */
    var failReason: String = "not_request"
    var defaultDramaAvailable: Boolean = false

    // Keeps fetching the skit id until polling stops or the timeout, counted from the privacy confirmation, runs out
    fun pollSkitId(intervalMs: Long, totalTimeoutMs: Long) {
        // Only the first call starts the clock and turns polling on; later calls come from the
        // postDelayed below, so pollStartTime remains the base for loadDuration.
        if (pollStartTime == 0L) {
            pollStartTime = SystemClock.elapsedRealtime()
            polling = true
        }
        // The timeout counts from the privacy confirmation, not from pollStartTime; with
        // totalTimeoutMs 5000, a tick 5001 ms after confirmation ends polling even if polling
        // started later.
        if (!polling || SystemClock.elapsedRealtime() - NounSDK.initPrivacyConfirmTimeStamp > totalTimeoutMs) {
            polling = false
            for (cb in callbacks) {
                cb.onPollFinished()
            }
            // Clearing after notifying means a callback is called once per finished poll; one
            // added afterwards hears nothing until another poll ends.
            callbacks.clear()
        } else {
            // Each tick starts a new fetch without waiting for the previous one, so several
            // fetches can be in flight at once.
            ThreadPlus.submitRunnable(SkitIdFetcher())
            mainHandler.postDelayed(Runnable { pollSkitId(intervalMs, totalTimeoutMs) }, intervalMs)
        }
    }

    fun addCallback(cb: SkitPollCallback) {
        if (!callbacks.contains(cb)) {
            callbacks.add(cb)
        }
    }

    fun reportJumpEvent() {
        if (!reportPending) return
        reportPending = false
        // A failed report also carries failReason, the configured default id and whether that
        // default drama loaded.
        if (requestSucceeded) {
            AlveNixConfigManager.getInstance().reportAppLogEvent("jump_to_drama_detail", JSONObject().apply {
                put("state", "success")
                put("time", loadDuration)
                put("skit_id", skitId)
            })
        } else {
            AlveNixConfigManager.getInstance().reportAppLogEvent("jump_to_drama_detail", JSONObject().apply {
                put("state", "failed")
                put("time", loadDuration)
                put("skit_id", skitId)
                put("reason", failReason)
                put("default_skit_id", BootSettingsManager.settings.appConfig.skitLoadConfig.defaultSkitId)
                put("default_drama_available", defaultDramaAvailable)
            })
        }
    }

    fun startDramaPrefetch() {
        // A negative defaultSkitId turns the prefetch off, while zero still makes a request.
        if (BootSettingsManager.settings.appConfig.skitLoadConfig.defaultSkitId >= 0) {
            ThreadPlus.submitRunnable(Runnable { requestDefaultDrama() })
        }
    }

    private fun requestDefaultDrama() {
        DPSdk.factory().requestDrama(listOf(BootSettingsManager.settings.appConfig.skitLoadConfig.defaultSkitId), object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: List<DPDrama>?, params: Map<String, Any>?) {
                if (!list.isNullOrEmpty()) {
                    mainHandler.post(Runnable { defaultDramaAvailable = true })
                }
            }
            // An error leaves defaultDramaAvailable false.
            override fun onError(code: Int, msg: String?) {}
        })
    }
}
