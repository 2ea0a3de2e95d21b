package app.web.util

/**
 * Answers a page's request for prefetched data: waits (up to WAIT_MS) while the prefetch for key is
 * still running, then hands over its response, or null.
 */
class PrefetchResultTask(private val key: String, private val callback: PrefetchCallback) : Runnable {
    override fun run() {
        val end = System.currentTimeMillis() + WAIT_MS
        while (WebPrefetchManager.requestStates[key] == false && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        callback.onResult(WebPrefetchManager.responseCache[key])
    }

    companion object {
        const val WAIT_MS = 5000L
    }
}
