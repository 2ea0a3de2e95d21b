// one wallet query's answer: the wallet, or why it could not be had.
package com.bytedance.ug.sdk.luckycat.api.callback

interface IGetRewardOneTimeCallback {
    fun onSuccess(currentRewardData: CurrentRewardData?)
    fun onFailed(errorCode: Int, errMsg: String?)
}
