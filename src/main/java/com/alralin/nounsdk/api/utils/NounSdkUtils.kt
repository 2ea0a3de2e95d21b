package com.alralin.nounsdk.api.utils

import com.alralin.nounsdk.api.NounSDK

object NounSdkUtils {
    private const val PLUGIN_PACKAGE_NAME = "com.alralin.nounsdk.noun_lite"

    @JvmStatic
    fun getPluginPackageName(): String = PLUGIN_PACKAGE_NAME

    /**
     * True when the SDK runs from a plugin class loader rather than the host app's.
     */
    @JvmStatic
    fun isRunningPlugin(): Boolean {
        val context = ApiContext.getContext() ?: return false
        return NounSDK::class.java.classLoader != context.classLoader
    }
}
