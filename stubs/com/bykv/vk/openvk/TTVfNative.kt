// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// the ad loader and its load listeners.
package com.bykv.vk.openvk

interface TTVfNative {
    interface NtExpressVfListener {
        fun onError(code: Int, msg: String?)
        fun onAdLoaded(ads: MutableList<TTNtExpressObject>?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onFullVideoVsLoad(videoObject: TTFullVideoObject?)
        fun onFullVideoCached(videoObject: TTFullVideoObject?)
        fun onFullVideoReady()
    }

    fun loadBnExpressVb(slot: VfSlot, listener: NtExpressVfListener)
    fun loadFullVideoVs(slot: VfSlot, listener: FullScreenVideoAdListener)
}

interface TTVfDislike {
    interface DislikeInteractionCallback {
        fun onShow()
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
    }
}
