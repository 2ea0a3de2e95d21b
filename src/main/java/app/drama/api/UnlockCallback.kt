/*
 * Reports an unlock outcome: success with optional JSON extra, or failure code and message.
 */
package app.drama.api

import org.json.JSONObject

interface UnlockCallback {
    fun onSuccess(extra: JSONObject?)
    fun onFail(code: Int, msg: String)
}
