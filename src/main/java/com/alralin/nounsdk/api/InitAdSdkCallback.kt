package com.alralin.nounsdk.api

import ad.mediation.wrapper.InitCallback
import com.alralin.nounsdk.api.utils.NounLogger

/**
 * Hears the mediation ad SDK's start (registered by AdInitMediationImpl) for the start-up log;
 * TTAdInitCheckRunnable reads the started state from AdSdkInitializer.
 */
object InitAdSdkCallback : InitCallback {
    override fun onInitSuccess() {
        NounLogger.d(NounSDK.TAG, "ad sdk started")
    }
}
