// the user's current wallet: gold coins, cash in fen, and the user level when the answer carried one.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

class CurrentRewardData(val gold: Int, val rmb: Int, val userLevel: UserLevel?)

class UserLevel(val level: Int) {
    companion object {
        @JvmStatic fun fromJson(json: JSONObject): UserLevel = UserLevel(json.optInt("level"))
    }
}
