// the set of host configs the SDK is started with; each is read back by its getter.
package com.bytedance.ug.sdk.luckycat.api.config

import com.bytedance.ug.sdk.luckycat.api.depend.*
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig

/**
 * Every config is nullable and starts as null, and each flag starts false, so a host sets only
 * what it supplies and every reader must handle null.
 */
class AlveNixConfig {
    var accountConfig: ILuckyCatAccountConfig? = null
    var networkConfig: ILuckyCatNetworkConfig? = null
    var appConfig: ILuckyCatAppConfig? = null
    var shareConfig: ILuckyCatShareConfig? = null
    /**
     * The JvmName renames only the getter (getUIConfig instead of getUiConfig); the setter keeps
     * the default setUiConfig. The same holds for getADConfig and getWXAuthConfig.
     */
    @get:JvmName("getUIConfig") var uiConfig: ILuckyCatUIConfig? = null
    @get:JvmName("getADConfig") var adConfig: ILuckyCatADConfig? = null
    var eventConfig: ILuckyCatEventConfig? = null
    var geckoConfig: ILuckyCatGeckoConfig? = null
    var jsBridgeConfig: ILuckyCatJsBridgeConfig? = null
    var qrScanConfig: ILuckyCatQrScanConfig? = null
    var authConfig: ILuckyCatAuthConfig? = null
    var permissionConfig: ILuckyCatPermissionConfig? = null
    var redDotConfig: ILuckyCatRedDotConfig? = null
    var settingConfig: ILuckyCatSettingConfig? = null
    var extensionConfig: ILuckyCatExtensionConfig? = null
    var isDebug: Boolean = false
    var isBoe: Boolean = false
    var isUseOldJsBridge: Boolean = false
    var webviewConfig: ILuckyCatWebviewConfig? = null
    var alveNixImageLoader: ILuckyCatImageLoader? = null
    var alveNixCommonAdConfig: ILuckyCatCommonAdConfig? = null
    var pushCallback: AbsPushCallback? = null
    var secDepend: ISecDepend? = null
    var redPacketConfig: IRedPacketConfig? = null
    @get:JvmName("getWXAuthConfig") var wxAuthConfig: WXAuthConfig? = null
    var extraAdConfig: IExtraAdConfig? = null
}

class WXAuthConfig

interface IExcitingAdFeedback {
    /**
     * Reports the last reward ad's duration, success, count, type and id; the answer arrives
     * asynchronously through IFeedbackCallback.onFinish rather than as a return value.
     */
    fun realTimeExcitingAdFeedback(duration: Long, isRewardSuccess: Boolean, lastAdDuration: Long, adCnt: Int, adType: Int, adId: String, callback: IFeedbackCallback)
}
