// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// loads at once: a slot without a code id fails (code 40006), otherwise the ads are handed back
// on the main thread, full-screen videos reported loaded, then cached.
package com.bykv.vk.openvk

import android.content.Context
import android.os.Handler
import android.os.Looper

internal class VfNativeImpl(private val context: Context) : TTVfNative {
    private val main = Handler(Looper.getMainLooper())

    override fun loadBnExpressVb(slot: VfSlot, listener: TTVfNative.NtExpressVfListener) {
        main.post {
            if (slot.codeId.isEmpty()) listener.onError(40006, "code id empty")
            else listener.onAdLoaded(MutableList(maxOf(1, slot.adCount)) { TTNtExpressObject(context, slot) })
        }
    }

    override fun loadFullVideoVs(slot: VfSlot, listener: TTVfNative.FullScreenVideoAdListener) {
        main.post {
            if (slot.codeId.isEmpty()) { listener.onError(40006, "code id empty"); return@post }
            val ad = TTFullVideoObject(slot)
            listener.onFullVideoVsLoad(ad)
            listener.onFullVideoCached(ad)
            listener.onFullVideoReady()
        }
    }
}
