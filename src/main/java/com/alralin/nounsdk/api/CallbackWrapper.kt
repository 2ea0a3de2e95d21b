package com.alralin.nounsdk.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands the ad SDK's init result to the wrapped callback once, on the main thread.
 */
class CallbackWrapper(private val callback: (Boolean, String) -> Unit) : (Boolean, String) -> Unit {
    private val called = AtomicBoolean(false)

    override fun invoke(success: Boolean, msg: String) {
        if (!called.compareAndSet(false, true)) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback(success, msg)
        } else {
            Handler(Looper.getMainLooper()).post { callback(success, msg) }
        }
    }
}
