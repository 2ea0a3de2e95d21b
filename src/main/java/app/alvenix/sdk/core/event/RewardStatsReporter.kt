package app.alvenix.sdk.core.event

/**
 * Reports the stage a reward video reached: 0 started, 2 and 3 failed (ad codes 90040 and 90041),
 * 4 skipped.
 */
object RewardStatsReporter {

    @JvmStatic
    fun reportStatus(status: Int) {
        EventTracker.onEvent("reward_video_status", "status" to status)
    }
}
