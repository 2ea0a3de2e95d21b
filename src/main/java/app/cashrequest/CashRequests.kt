package app.cashrequest

import alvenix.config.AlveNixConfigManager
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * The take-cash calls to the reward backend: a cash task paid to the WeChat account (open id and
 * access token) at /reward/customer/take_cash/weixin_code, or to the Alipay account at
 * /reward/customer/take_cash/alipay. cashType is the amount in fen the task pays out; urlParams go
 * on the URL. Run on a worker; the callback is answered on the main thread with the backend's order
 * id, or its error code and message.
 */
object CashRequests {
    interface Callback {
        fun onSuccess(orderId: String)

        fun onFail(code: Int, msg: String)
    }

    @JvmStatic
    fun requestWithOpenId(
        cashType: Int, cashTaskKey: String, openId: String, accessToken: String,
        urlParams: Map<String, String>, callback: Callback
    ) {
        val body = JSONObject().put("cash_amount", cashType).put("task_key", cashTaskKey)
            .put("open_id", openId).put("access_token", accessToken)
        post(AlveNixConfigManager.getInstance().getWeixinCashCodeUrl(), body, urlParams, callback)
    }

    @JvmStatic
    fun requestWithAlipay(
        cashType: Int, cashTaskKey: String, alipayUserId: String,
        urlParams: Map<String, String>, callback: Callback
    ) {
        val body = JSONObject().put("cash_amount", cashType).put("task_key", cashTaskKey)
            .put("alipay_user_id", alipayUserId)
        post(AlveNixConfigManager.getInstance().getHost() + "/reward/customer/take_cash/alipay", body, urlParams, callback)
    }

    private fun post(url: String, body: JSONObject, urlParams: Map<String, String>, callback: Callback) {
        ThreadPlus.submitRunnable {
            val json = runCatching {
                JSONObject(AlveNixConfigManager.getInstance().executePost(20480, url, body, urlParams).content)
            }.getOrNull()
            ThreadPlus.runInUIThread {
                val code = json?.optInt("code", -1) ?: -1
                if (code == 0) {
                    callback.onSuccess(json?.optJSONObject("data")?.optString("order_id") ?: "")
                } else {
                    callback.onFail(code, json?.optString("message") ?: "网络异常")
                }
            }
        }
    }
}
