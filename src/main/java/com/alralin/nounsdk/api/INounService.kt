/*
 * Declares what a host can ask of the SDK after start-up: a splash ad, the main screen with or
 * without a LaunchConfig, eCPM listeners, and a keyed event call that may answer with a map.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.content.Context

/**
 * The host-facing service that NounSDK.nounService() returns once init has succeeded.
 */
interface INounService {
    fun loadSplashAd(activity: Activity?, callback: ISplashAdCallback?)

    fun startMainActivity(context: Context, launchConfig: LaunchConfig)

    fun startMainActivity(context: Context)

    fun registerEcpmCallback(callback: IEcpmCallback)

    fun unregisterEcpmCallback(callback: IEcpmCallback)

    fun onCommonEvent(event: String, params: Map<String, Any?>): Map<String, Any?>?
}
