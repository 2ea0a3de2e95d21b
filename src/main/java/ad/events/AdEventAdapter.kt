/*
 * Base for ad event callbacks: every hook is open with an empty body, so a subclass overrides only
 * the events it needs.
 */
package ad.events

import org.json.JSONObject

abstract class AdEventAdapter {
    open fun onRewardVerify(isAwardAgain: Boolean, ecpmInfo: JSONObject?, isRewardAd: Boolean) {

    }

    open fun onAdClose() {

    }

    open fun onNextAdLoad(isLoadSuccess: Boolean) {

    }

    open fun onAdShow(isAwardAgain: Boolean) {

    }

    open fun onEnd(rewarded: Boolean, info: JSONObject?, ended: Boolean = true) {

    }
}
