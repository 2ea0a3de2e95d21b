package com.alralin.nounsdk.api.utils

import android.content.Context

/**
 * Holds the application context that NounSDK.init hands in.
 */
object ApiContext {
    private var appContext: Context? = null

    @JvmStatic
    fun getContext(): Context? = appContext

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
