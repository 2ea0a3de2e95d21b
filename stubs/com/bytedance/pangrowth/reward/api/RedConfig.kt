// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the red-packet part of the SDK config, as its builder sets it.
package com.bytedance.pangrowth.reward.api

import android.widget.ImageView
import com.bytedance.pangrowth.reward.IAppConfig
import com.bytedance.pangrowth.reward.api.login.IAccountService
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatCommonAdConfig
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig
import ui.toast.ToastCallback

class RedConfig private constructor(b: Builder) {
    val redPacketConfig: IRedPacketConfig? = b.redPacketConfig
    val appConfig: IAppConfig? = b.appConfig
    val privacyConfig: Any? = b.privacyConfig
    val catFunction: AbsRedPackageFunc? = b.func
    val alveNixCommonAdConfig: ILuckyCatCommonAdConfig? = b.commonAdConfig
    val accountService: IAccountService? = b.accountService
    val isNeedPrecreate: Boolean = b.needPrecreate
    val imageLoader: ((String, ImageView) -> Unit)? = b.imageLoader
    val pushCallback: AbsPushCallback? = b.pushCallback
    var debugSettings: MutableMap<String, Any>? = b.debugSettings
    val uiConfig: ToastCallback? = b.uiConfig

    class Builder {
        internal var redPacketConfig: IRedPacketConfig? = null
        internal var appConfig: IAppConfig? = null
        internal var privacyConfig: Any? = null
        internal var func: AbsRedPackageFunc? = null
        internal var commonAdConfig: ILuckyCatCommonAdConfig? = null
        internal var accountService: IAccountService? = null
        internal var needPrecreate = false
        internal var imageLoader: ((String, ImageView) -> Unit)? = null
        internal var pushCallback: AbsPushCallback? = null
        internal var debugSettings: MutableMap<String, Any>? = null
        internal var uiConfig: ToastCallback? = null

        fun redPacketConfig(c: IRedPacketConfig?) = apply { redPacketConfig = c }
        fun appConfig(c: IAppConfig?) = apply { appConfig = c }
        fun privacyConfig(c: Any?) = apply { privacyConfig = c }
        fun redPackageFunction(f: AbsRedPackageFunc?) = apply { func = f }
        fun setAlveNixCommonAdConfig(c: ILuckyCatCommonAdConfig?) = apply { commonAdConfig = c }
        fun accountService(s: IAccountService?) = apply { accountService = s }
        fun isNeedPrecreate(b: Boolean) = apply { needPrecreate = b }
        fun setAlveNixImageLoader(l: (String, ImageView) -> Unit) = apply { imageLoader = l }
        fun setPushCallback(c: AbsPushCallback?) = apply { pushCallback = c }
        fun debugSettings(m: MutableMap<String, Any>?) = apply { debugSettings = m }
        fun setUIConfig(c: ToastCallback?) = apply { uiConfig = c }
        fun build() = RedConfig(this)
    }
}
