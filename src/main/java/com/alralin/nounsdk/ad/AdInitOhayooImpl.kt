package com.alralin.nounsdk.ad

import android.content.Context
import ad.mediation.wrapper.AdSdkInitializer
import ad.mediation.wrapper.InitCallback

/**
 * With the Ohayoo game SDK the host starts the ad SDK itself; this waits for that start.
 */
object AdInitOhayooImpl {
    @JvmStatic
    fun initAdSdk(context: Context, callback: (Boolean, String) -> Unit) {
        if (AdSdkInitializer.isInitialized()) {
            callback(true, "")
            return
        }
        AdSdkInitializer.addInitListener(object : InitCallback {
            override fun onInitSuccess() {
                AdSdkInitializer.removeInitListener(this)
                callback(true, "")
            }
        })
    }
}
