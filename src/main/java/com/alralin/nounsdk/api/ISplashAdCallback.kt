package com.alralin.nounsdk.api

/**
 * The host's splash ad callback: onClose and onFail carry the close type or reset index.
 */
interface ISplashAdCallback {
    fun onShow()
    fun onClick()
    fun onClose(type: Int)
    fun onFail(index: Int)
}
