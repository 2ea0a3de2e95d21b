package app.bridge

import org.json.JSONObject

/** A bridge method's result: code 0 is success; data is the method's answer. */
class BridgeResult(val code: Int, val data: JSONObject?) {
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAIL = -1
    }
}
