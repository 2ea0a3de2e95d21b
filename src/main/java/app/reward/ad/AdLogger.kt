package app.reward.ad

/**
 * Ad type keys of the per-type load settings.
 */
object AdLogger {
    const val EXCITATION = "excitation"
}
