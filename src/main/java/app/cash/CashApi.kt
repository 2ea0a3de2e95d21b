/*
 * Declares the two cash operations: authorization with an open id and access token, and a task
 * query with an Alipay user id. Each reports its result through a CashRequests.Callback rather
 * than a return value.
 */
package app.cash

import app.cashrequest.CashRequests

interface CashApi {
    fun requestAuthorize(
        cashType: Int,
        cashTaskKey: String,
        openId: String,
        accessToken: String,
        urlParams: Map<String, String>,
        reqCallback: CashRequests.Callback
    )

    fun queryCashTask(
        cashType: Int,
        cashTaskKey: String,
        alipayUserId: String,
        urlParams: Map<String, String>,
        callback: CashRequests.Callback
    )
}
