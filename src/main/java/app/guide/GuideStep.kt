package app.guide

import android.app.Activity

/**
 * One guide shown by GuideManager; it calls the end callback when the user is done with it.
 */
interface GuideStep {
    fun key(): String

    fun show(activity: Activity, guideEnd: GuideEndCallback)

    fun mode(): GuideMode

    fun setConfig(config: GuideConfig) {}

    fun setKey(key: String) {}
}
