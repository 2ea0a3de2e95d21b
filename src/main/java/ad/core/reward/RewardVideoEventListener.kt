package ad.core.reward

import com.bytedance.pangrowth.reward.api.EcpmInfo
import org.json.JSONObject

/**
 * Play events of a shown reward video; isAgain marks the "watch again" ad.
 */
interface RewardVideoEventListener {
    fun onError(code: Int, message: String, isAgain: Boolean)
    fun onRewardClick(isAgain: Boolean)
    fun onShow(data: JSONObject?, isAgain: Boolean, ecpmInfo: EcpmInfo?)
    fun onRewardVerify(isAgain: Boolean)
    fun onVideoComplete(isAgain: Boolean)
    fun onSkipped(isAgain: Boolean)
    fun onClose(isAgain: Boolean)
}
