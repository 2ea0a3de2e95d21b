package ad.core.reward

/**
 * Result of one reward video load: loaded (hitCache = a held ad was reused, videoCached = its
 * video is already downloaded) or an error.
 */
interface RewardLoadCallback {
    fun onLoaded(hitCache: Boolean, videoCached: Boolean)
    fun onError(code: Int, message: String)
}
