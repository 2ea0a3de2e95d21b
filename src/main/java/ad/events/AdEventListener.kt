package ad.events

import org.json.JSONObject

/**
 * Adds reward, result and visibility hooks on top of the adapter, also empty by default.
 */
abstract class AdEventListener:AdEventAdapter() {
    open fun onReward(rewarded: Boolean, info: JSONObject?) {

    }

    open fun onResult(success: Boolean, fromCache: Boolean) {

    }

    open fun onVisible(visible: Boolean) {
    }
}
