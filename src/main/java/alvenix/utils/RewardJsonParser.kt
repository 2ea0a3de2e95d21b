package alvenix.utils

import com.bytedance.ug.sdk.luckycat.api.model.ToastContent
import org.json.JSONObject

/**
 * Reads a claim answer's data: the reward paid in (reward, in gold or, for unit "rmb", fen) and
 * the reward toast built from it.
 */
object RewardJsonParser {

    @JvmStatic
    fun parseRewardAmount(data: JSONObject): Int = data.optInt("reward", 0)

    @JvmStatic
    fun parseToastContent(data: JSONObject): ToastContent =
        ToastContent(parseRewardAmount(data), data.optString("unit", "gold"))
}
