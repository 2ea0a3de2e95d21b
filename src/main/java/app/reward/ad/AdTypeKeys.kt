package app.reward.ad

/**
 * Ad type keys of the per-type load settings.
 */
object AdTypeKeys {
    const val EXCITATION = "excitation"
}
