package com.alralin.nounsdk.api

import ad.mediation.wrapper.AdSdkInitializer

/**
 * Tells the callback whether the ad SDK has finished its start.
 */
class TTAdInitCheckRunnable(private val callback: (Boolean) -> Unit) : Runnable {
    override fun run() {
        callback(AdSdkInitializer.isInitialized())
    }
}
