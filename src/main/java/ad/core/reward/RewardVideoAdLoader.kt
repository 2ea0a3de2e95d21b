package ad.core.reward

import android.content.Context

/**
 * A reward video loader for one slot (rit). It keeps the load state: loading while a request runs,
 * the request/load times, whether the video is cached, and the wall-clock time the held ad expires.
 */
abstract class RewardVideoAdLoader(val rit: String) {
    var loading = false
    var requestTime = 0L
    var loadTime = 0L
    var cached = false
    var cachedTime = 0L
    var expireTime = 0L

    abstract fun load(codeId: String?, context: Context, extra: MutableMap<String, String>?, loadListener: RewardLoadCallback?)

    abstract fun show(rit: String, context: Context, eventListener: RewardVideoEventListener?)

    /** True while a held ad has not expired. */
    fun isCacheValid(): Boolean = System.currentTimeMillis() < expireTime

    /** Forgets the held ad's state, so the next load requests a fresh ad. */
    fun resetState() {
        loading = false
        cached = false
        cachedTime = 0L
        expireTime = 0L
    }
}
