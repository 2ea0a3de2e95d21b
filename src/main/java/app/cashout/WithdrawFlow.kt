package app.cashout

import app.auth.AuthCallback
import app.auth.AuthDataAli
import app.auth.AuthDataWx
import app.auth.AuthProvider
import app.auth.AuthRequest
import app.auth.AuthTracker
import app.cash.CashApi
import app.cashrequest.CashRequests
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import ext.sdk.base.core.withdraw.api.WithdrawType
import sdk.service.impl.feature.withdraw.WithdrawListener
import sdk.service.impl.feature.withdraw.WithdrawResponse

/**
 * One authorised cash-out: signs the user in for the request's channel (WeChat through authProvider,
 * Alipay through the AuthProvider registered as "alipay"), reporting auth_start and auth_finish, then
 * asks cashApi to pay the cash task to that account. A repeated request (previous given) signs in
 * again without the cached account. The listener gets onSuccess or onFailure, then onWithdrawDone.
 */
class WithdrawFlow(private val cashApi: CashApi, private val authProvider: AuthProvider?) {

    fun process(request: WithdrawRequest, previous: WithdrawRequest?, callback: WithdrawListener) {
        val alipay = request.type == WithdrawType.ALIPAY
        val authType = if (alipay) "alipay" else "weixin"
        val provider = if (alipay) ServiceManager.getInstance().getService(AuthProvider::class.java, "alipay") else authProvider
        if (provider == null) {
            end(callback) { callback.onFailure(-1, if (alipay) "支付宝授权不可用" else "微信授权不可用") }
            return
        }
        val params = request.extra.mapValues { it.value.toString() }
        val cashCallback = object : CashRequests.Callback {
            override fun onSuccess(orderId: String) {
                end(callback) { callback.onSuccess(WithdrawResponse(orderId, request.type, request.cashAmount, request.withdrawKey)) }
            }

            override fun onFail(code: Int, msg: String) {
                end(callback) { callback.onFailure(code, msg) }
            }
        }
        AuthTracker.reportAuthStart(request.taskKey, authType)
        provider.authorize(AuthRequest(request.activity, request.taskKey, previous == null), object : AuthCallback<Any> {
            override fun onSuccess(data: Any) {
                AuthTracker.reportAuthFinish(request.taskKey, authType, 0)
                when (data) {
                    is AuthDataWx -> cashApi.requestAuthorize(request.cashAmount, request.withdrawKey, data.id, data.accessToken, params, cashCallback)
                    is AuthDataAli -> cashApi.queryCashTask(request.cashAmount, request.withdrawKey, data.userId, params, cashCallback)
                    else -> cashCallback.onFail(-1, "unknown auth data")
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                AuthTracker.reportAuthFinish(request.taskKey, authType, errCode)
                end(callback) { callback.onFailure(errCode, errMsg) }
            }
        })
    }

    private fun end(callback: WithdrawListener, result: () -> Unit) {
        result()
        callback.onWithdrawDone()
    }
}
