package app.sdk.reward.core.callback

/**
 * One result of an asynchronous request: the value, or an error code and message.
 */
interface Callback<T> {
    fun onSuccess(data: T)

    fun onFailure(errCode: Int, errMsg: String)
}
