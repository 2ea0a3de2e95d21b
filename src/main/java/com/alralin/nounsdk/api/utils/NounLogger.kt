/*
 * d, i and e go straight to android.util.Log with the caller's tag, whatever DEBUG holds.
 */
package com.alralin.nounsdk.api.utils

import android.util.Log

/**
 * The SDK's tagged log.
 */
object NounLogger {
    /** Gates the client-bidding adapters' logs. */
    @JvmField
    var DEBUG: Boolean = false

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * JvmOverloads gives Java callers an e(tag, msg) form that passes a null throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }
}
