// the result of RewardSDK.goReward: the reward answer's data, or an error code and message.
package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import org.json.JSONObject

abstract class IGoRewardCallback {
    open fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {}

    open fun onFail(errorCode: Int, errMsg: String?) {}
}
