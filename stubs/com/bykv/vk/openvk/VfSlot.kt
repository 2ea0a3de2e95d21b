// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// an ad request: slot id, count, accepted express size (dp), load type and user data.
package com.bykv.vk.openvk

class VfSlot private constructor(val codeId: String, val adCount: Int, val expressWidth: Float, val expressHeight: Float,
                                 val supportDeepLink: Boolean, val adLoadType: TTAdLoadType, val userData: String) {
    class Builder {
        private var codeId = ""
        private var adCount = 1
        private var width = 0f
        private var height = 0f
        private var deepLink = false
        private var loadType = TTAdLoadType.LOAD
        private var userData = ""
        fun setCodeId(id: String) = apply { codeId = id }
        fun setAdCount(n: Int) = apply { adCount = n }
        fun setExpressViewAcceptedSize(w: Float, h: Float) = apply { width = w; height = h }
        fun setSupportDeepLink(b: Boolean) = apply { deepLink = b }
        fun setAdLoadType(t: TTAdLoadType) = apply { loadType = t }
        fun setUserData(d: String) = apply { userData = d }
        fun build() = VfSlot(codeId, adCount, width, height, deepLink, loadType, userData)
    }
}

enum class TTAdLoadType { LOAD, PRELOAD }
