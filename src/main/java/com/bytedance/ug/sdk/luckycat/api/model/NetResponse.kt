// an HTTP answer handed back by the host's network config: status code and body text.
package com.bytedance.ug.sdk.luckycat.api.model

class NetResponse(val code: Int, val content: String) {
    companion object {
        /** No request was made: status 0, empty body. */
        @JvmField val DEFAULT = NetResponse(0, "")
    }
}
