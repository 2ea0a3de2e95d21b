package app.reward.ad

/**
 * Per-ad-type load settings, keyed by ad type (AdTypeKeys.EXCITATION for reward video). A type with no
 * entry is always loaded and never retried.
 */
object AdTypeSettings {
    val settings: MutableMap<String, AdLoadSettings> = HashMap()

    /**
     * preloadOnMobile: whether a preload may run off Wi-Fi; retryCount: how many retries a failed load
     * gets.
     */
    class AdLoadSettings(private val preloadOnMobile: Boolean = true, val retryCount: Int = 0) {
        fun canPreload(isWifi: Boolean): Boolean = isWifi || preloadOnMobile

        /** attempt counts the retries already made (0 for the first load). */
        fun shouldRetry(attempt: Int, code: Int): Boolean = attempt < retryCount
    }
}
