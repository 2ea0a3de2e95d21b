package com.alralin.nounsdk.ad

import android.content.Context
import ad.mediation.wrapper.AdSdkInitializer
import ad.mediation.wrapper.InitCallback
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.NounLogger
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback

/**
 * Starts the mediation ad SDK (CSJ mediation) through AdSdkInitializer with the site id as the ad
 * app id. The result goes once to [callback]: true when the SDK has started, false with a message
 * when its start fails or throws. [initListener] is registered to hear the start as well.
 */
object AdInitMediationImpl {
    private const val TAG = "AdInitMediationImpl"

    @Volatile
    private var pending: ((Boolean, String) -> Unit)? = null

    private val startListener = object : InitCallback {
        override fun onInitSuccess() {
            deliver(true, "")
        }
    }

    private val failListener = object : LGSdkInitCallback {
        override fun onInitSuccess(appID: String?, openID: String?, accessToken: String?, accessExpire: String?) {
            deliver(true, "")
        }

        override fun onInitFailed(errorCode: Int, errorMsg: String?) {
            deliver(false, "ad sdk init failed: $errorCode ${errorMsg ?: ""}")
        }
    }

    private fun deliver(success: Boolean, msg: String) {
        val cb = pending ?: return
        pending = null
        NounLogger.d(TAG, "mediation ad sdk start: $success $msg")
        cb.invoke(success, msg)
    }

    @JvmStatic
    fun initAdSdk(
        siteId: String,
        isTestMode: Boolean,
        context: Context,
        callback: (Boolean, String) -> Unit,
        initListener: InitCallback
    ) {
        if (ApiContext.getContext() == null) {
            ApiContext.setContext(context)
        }
        pending = callback
        val listeners = AdSdkInitializer.getInitListeners()
        if (!listeners.contains(startListener)) AdSdkInitializer.addInitListener(startListener)
        if (!listeners.contains(initListener)) AdSdkInitializer.addInitListener(initListener)
        SDKInitController.setInitCallback(failListener)
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        AdSdkInitializer.init(siteId, appName, "", isTestMode, "")
        if (!AdSdkInitializer.isInitialized()) {
            deliver(false, "ad sdk init exception")
        }
    }
}
