package alvenix.task

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

/**
 * The answer of a task request, on the main thread: the parsed result with the wallet the answer
 * carries, or the server's (or network's) error code and message.
 */
interface DataCallback<T> {
    fun onSuccess(result: T?, rewardData: CurrentRewardData?)
    fun onFail(code: Int, errMsg: String)
}
