package com.alralin.nounsdk.api

import android.app.Activity
import android.content.Context

/**
 * The default INounService until init registers the real one: every call does nothing.
 */
class NounServiceNoop : INounService {
    override fun loadSplashAd(activity: Activity?, callback: ISplashAdCallback?) {}

    override fun startMainActivity(context: Context, launchConfig: LaunchConfig) {}

    override fun startMainActivity(context: Context) {}

    override fun registerEcpmCallback(callback: IEcpmCallback) {}

    override fun unregisterEcpmCallback(callback: IEcpmCallback) {}

    override fun onCommonEvent(event: String, params: Map<String, Any?>): Map<String, Any?>? = null
}
