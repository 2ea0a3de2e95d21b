package com.alralin.nounsdk.api.internal

import ad.mediation.wrapper.AdSdkInitializer
import alvenix.config.AlveNixConfigManager
import android.app.Application
import app.applog.init.AppLogInitializer
import app.config.model.BootSettingsManager
import app.config.model.ErrorCallback
import app.config.model.NounSettings
import app.interceptor.TokenInterceptor
import app.music.DebugServiceImpl
import app.drama.skit.SkitTracker
import com.alralin.nounsdk.api.utils.InstallUtils
import app.reward.ad.RewardAdConfigImpl
import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardEventConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.pangrowth.reward.api.RewardNetworkConfig
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener
import com.ss.union.game.sdk.core.debug.IDebugService
import drama.cache.NounServiceImpl

/**
 * The SDK's inner start, after the ad SDK: the host services (backend host, events, ads), the
 * reward SDK on mediation ads, AppLog,
 * the service, the server settings, and the boot settings' result as the start's result.
 */
class NounSdkInstance private constructor() : INounSdk {

    override fun init(config: NounSdkConfig, listener: NounSDK.InitListener) {
        val app = config.context.applicationContext as Application
        AlveNixConfigManager.getInstance().init(app, AlveNixConfig().apply {
            networkConfig = RewardNetworkConfig(
                config.commonConfig[NounSdkConfig.API_HOST] as? String ?: "",
                config.appId.toIntOrNull() ?: 0,
                interceptors = listOf(TokenInterceptor())
            )
            eventConfig = RewardEventConfig()
            adConfig = RewardAdConfigImpl()
        })
        RewardSDK.init(RewardConfig().apply {
            setAdConfig(AdConfig.Builder().isMediationSdk(true).useMediation(true).build())
        }, app, null)
        AppLogInitializer.initAppLog(object : AppLogIdUpdateListener {
            override fun onIdChanged(did: String, iid: String) {
                AdSdkInitializer.syncDid(did)
            }
        })
        ServiceManager.getInstance().registerService(INounService::class.java, NounServiceImpl)
        ServiceManager.getInstance().registerService(IDebugService::class.java, DebugServiceImpl.getInstance())
        NounSettings.init()
        BootSettingsManager.load(object : ErrorCallback {
            override fun onSuccess() {
                // The boot deep-link skit: polled from now until the first-launch splash time is up.
                val appConfig = BootSettingsManager.settings.appConfig
                if (BootSettingsManager.settings.switchConfigs.isSkitLoadEnable && InstallUtils.isFirstInitSuccess()) {
                    SkitTracker.startDramaPrefetch()
                    SkitTracker.pollSkitId(appConfig.skitLoadConfig.pollingInterval, appConfig.splashAdTimeConfig.firstBootTimeout)
                }
                listener.onInitComplete(true, 0, "sdk初始化成功")
            }

            override fun onError(code: Int, message: String) {
                listener.onInitComplete(false, code, "boot settings failed, $message")
            }

            override fun onFailure() {
                listener.onInitComplete(false, -1, "boot settings failed")
            }
        })
    }

    override fun nounService(): INounService =
        ServiceManager.getInstance().getService(INounService::class.java)

    companion object {
        private val INSTANCE = NounSdkInstance()

        @JvmStatic
        fun getInstance(): INounSdk = INSTANCE
    }
}
