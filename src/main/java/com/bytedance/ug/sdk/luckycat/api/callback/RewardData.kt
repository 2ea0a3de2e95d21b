// one step of a reward video (resultCode: 1 loaded, 2 reward verified, 3 shown, 4 bar click,
// 5 complete, 6 skip, 7 closed, 8 carousel reward on close) with the flags the host reported.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

class RewardData @JvmOverloads constructor(
    val resultCode: Int,
    val isAgainAd: Boolean = false,
    val hitCache: Boolean = false,
    val videoCached: Boolean = false,
    val data: JSONObject? = null,
    val reward: Boolean = true
) {
    /** The shown ad's eCPM facts (gm_ecpm...) the show step carries in data. */
    val ecpmInfo: JSONObject? get() = data
    val isAwardAgain: Boolean get() = isAgainAd
    val isRewardAd: Boolean get() = reward
}
