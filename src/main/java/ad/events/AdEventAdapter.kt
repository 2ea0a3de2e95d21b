package ad.events

import org.json.JSONObject

/**
 * Every callback is an empty default, so subclasses override only the events they care about.
 */
abstract class AdEventAdapter {
    open fun onStart(startFrom: Boolean, info: JSONObject?, fromCache: Boolean) {

    }

    open fun onShow() {

    }

    open fun onComplete(complete: Boolean) {

    }

    open fun onMute(mute: Boolean) {

    }

    open fun onEnd(rewarded: Boolean, info: JSONObject?, ended: Boolean = true) {

    }
}
