// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// the SDK entry: a manager that makes ad loaders.
package com.bykv.vk.openvk

import android.content.Context

object TTVfSdk {
    class VfManager {
        fun createVfNative(context: Context): TTVfNative = VfNativeImpl(context)
    }

    private val manager = VfManager()

    @JvmStatic fun getVfManager(): VfManager = manager
}
