// reads the reward server's answer envelope {"code", "message", "data"} and a task's ad slots.
package com.bytedance.ug.sdk.luckycat.utils

import org.json.JSONObject

object ResponseUtils {
    /** rit_conf entry type of the reward video slot. */
    private const val RIT_TYPE_REWARD_VIDEO = 5
    /** rit_conf entry type of the express (feed) ad slot. */
    private const val RIT_TYPE_EXPRESS = 6

    @JvmStatic fun getIntErrorCode(json: JSONObject): Int = json.optInt("code", -1)

    @JvmStatic fun getMessage(json: JSONObject): String = json.optString("message")

    /** The reward video slot id of a task_play_conf, or null without one. */
    @JvmStatic fun getRit(taskPlayConf: JSONObject): String? = ritOfType(taskPlayConf, RIT_TYPE_REWARD_VIDEO)

    /** The express ad slot id of a task_play_conf, or null without one. */
    @JvmStatic fun getExpressRit(taskPlayConf: JSONObject): String? = ritOfType(taskPlayConf, RIT_TYPE_EXPRESS)

    private fun ritOfType(taskPlayConf: JSONObject, type: Int): String? {
        val ritConf = taskPlayConf.optJSONArray("rit_conf") ?: return null
        for (i in 0 until ritConf.length()) {
            val item = ritConf.optJSONObject(i) ?: continue
            if (item.optInt("type") == type && item.optString("id").isNotEmpty()) return item.optString("id")
        }
        return null
    }
}
