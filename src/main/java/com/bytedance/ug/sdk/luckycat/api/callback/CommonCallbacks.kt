// the common channel's callbacks: calls the SDK hands to the host's listener, and the answer to a
// common request.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface ICommonListenerCallback {
    fun onCommonCall(type: String, data: JSONObject)
}

interface IRequestCommonCallback {
    fun onSuccess(data: JSONObject?)
    fun onFailed(code: Int, msg: String)
}
