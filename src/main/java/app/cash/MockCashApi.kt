/*
 * Implements CashApi without any network call and ignores every argument, so callers always get
 * the same success payload.
 */
package app.cash

import app.cashrequest.CashRequests

// Stub that answers every request with a fixed result.
class MockCashApi : CashApi {
    override fun requestAuthorize(
        cashType: Int,
        cashTaskKey: String,
        openId: String,
        accessToken: String,
        urlParams: Map<String, String>,
        reqCallback: CashRequests.Callback
    ) {
        // The callback runs synchronously on the calling thread, before requestAuthorize returns.
        reqCallback.onSuccess("123456")
    }

    override fun queryCashTask(
        cashType: Int,
        cashTaskKey: String,
        alipayUserId: String,
        urlParams: Map<String, String>,
        callback: CashRequests.Callback
    ) {
        callback.onSuccess("123456")
    }
}
