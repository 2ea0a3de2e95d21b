package com.alralin.nounsdk.api

/**
 * Splash ad events for the host: clicked, shown, closed with its close type (1 skip, 2 over,
 * 3 jump, 4 other), or failed with a reason code.
 */
interface ISplashAdCallback {
    fun onClick()
    fun onShow()
    fun onClose(type: Int)
    fun onFail(code: Int)
}
