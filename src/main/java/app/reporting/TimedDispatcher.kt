/*
 * Wraps a login callback so each outcome is timed and recorded in LoginMetrics before being
 * forwarded. dispatch stamps the start time on the calling thread, measures the wait until a
 * ThreadPlus worker runs, and hands Reporter a TimedCallback carrying both values.
 */
package app.reporting

import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import app.logincallback.Callback
import app.dispatch.Dispatcher
import app.user.NounUser
import app.reporter.Reporter
import app.metrics.LoginMetrics
import app.session.Cache
import app.session.Session

class TimedDispatcher : Dispatcher {
    override fun dispatch(cb: Callback?) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew the measured durations.
        val startTime = SystemClock.elapsedRealtime()
        ThreadPlus.submitRunnable {
            // time spent waiting for the worker thread
            val queueDuration = SystemClock.elapsedRealtime() - startTime
            reportTiming(cb, startTime, queueDuration)
        }
    }

    private fun reportTiming(cb: Callback?, startTime: Long, queueDuration: Long) {
        val reportCb = TimedCallback(startTime, queueDuration, cb)
        Reporter.track(reportCb)
    }

    class TimedCallback(
        private val startTime: Long,
        private val queueDuration: Long,
        private val callback: Callback?
    ) : Callback {
        override fun onSuccess(nounUser: NounUser) {
            // Cache and Session are reset before metrics are recorded and before the wrapped
            // callback runs.
            Cache.clear()
            Session.refresh()
            com.ss.android.token.d.a()
            val endTime = SystemClock.elapsedRealtime()
            // Measured from dispatch, so it includes queueDuration; for example, a 40 ms wait plus
            // a 200 ms login records 240.
            val duration = endTime - startTime
            LoginMetrics.record(
                duration,
                queueDuration,
                true,
                0,
                "success",
                nounUser
            )
            if (callback != null) callback.onSuccess(nounUser)
        }

        override fun onFailure(code: Int, msg: String) {
            val endTime = SystemClock.elapsedRealtime()
            val duration = endTime - startTime
            // Metrics are recorded even when callback is null; failures pass a null user.
            LoginMetrics.record(duration, queueDuration, false, code, msg, null)
            if (callback != null) callback.onFailure(code, msg)
        }
    }
}
