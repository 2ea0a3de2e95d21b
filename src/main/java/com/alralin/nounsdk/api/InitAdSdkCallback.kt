package com.alralin.nounsdk.api

import ad.mediation.wrapper.InitCallback

/**
 * Hears the mediation ad SDK's start (registered by AdInitMediationImpl) and keeps whether it has
 * started, for the start-up to read.
 */
object InitAdSdkCallback : InitCallback {
    @Volatile
    @JvmStatic
    var isAdSdkStarted = false
        private set

    override fun onInitSuccess() {
        isAdSdkStarted = true
    }
}
