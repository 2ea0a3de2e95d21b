/*
 * Implements CashApi by forwarding each call unchanged to a CashRequests function: authorization
 * goes through the open-id request and task queries through the Alipay request. Results and errors
 * reach the caller only through the supplied callback.
 */
package app.cash

import app.cashrequest.CashRequests

class RealCashApi : CashApi {
    override fun requestAuthorize(
        cashType: Int,
        cashTaskKey: String,
        openId: String,
        accessToken: String,
        urlParams: Map<String, String>,
        reqCallback: CashRequests.Callback
    ) {
        CashRequests.requestWithOpenId(
            cashType,
            cashTaskKey,
            openId,
            accessToken,
            urlParams,
            reqCallback
        )
    }

    override fun queryCashTask(
        cashType: Int,
        cashTaskKey: String,
        alipayUserId: String,
        urlParams: Map<String, String>,
        callback: CashRequests.Callback
    ) {
        // Unlike requestAuthorize, no access token is passed on this path.
        CashRequests.requestWithAlipay(
            cashType,
            cashTaskKey,
            alipayUserId,
            urlParams,
            callback
        )
    }
}
