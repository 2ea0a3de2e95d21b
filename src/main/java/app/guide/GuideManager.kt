package app.guide

import android.app.Activity
import java.util.LinkedList

/**
 * Shows queued guide steps one after another. A step in ONLY_ONCE mode that was shown before is
 * skipped; while any flag is false, the next step waits until setFlag turns it back on.
 */
class GuideManager(private val activity: Activity) {
    private val steps = LinkedList<GuideStep>()
    private val flags = HashMap<String, Boolean>()
    private var config = GuideConfig()
    private var started = false
    private var showing = false

    fun add(config: GuideConfig): GuideManager {
        this.config = config
        return this
    }

    fun add(step: GuideStep): GuideManager {
        steps.add(step)
        if (started) next()
        return this
    }

    fun start() {
        started = true
        next()
    }

    fun setFlag(key: String, value: Boolean) {
        flags[key] = value
        if (value && started) next()
    }

    private fun next() {
        if (showing || activity.isFinishing || flags.containsValue(false)) return
        val step = steps.poll() ?: return
        if (step.mode() == GuideMode.ONLY_ONCE && GuideState.isShown(step.key())) {
            next()
            return
        }
        showing = true
        step.setConfig(config)
        step.show(activity, object : GuideEndCallback {
            override fun onFinish(step: GuideStep) {
                showing = false
                next()
            }
        })
    }
}
