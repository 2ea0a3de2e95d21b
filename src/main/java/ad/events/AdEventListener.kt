package ad.events

import org.json.JSONObject

/**
 * Adds reward claim, result and claim failure hooks on top of the adapter, also empty by default.
 */
abstract class AdEventListener:AdEventAdapter() {
    open fun onReward(isAwardAgain: Boolean, result: JSONObject?) {

    }

    open fun onResult(rewarded: Boolean, claimed: Boolean) {

    }

    open fun onClaimFail(isAwardAgain: Boolean) {
    }
}
