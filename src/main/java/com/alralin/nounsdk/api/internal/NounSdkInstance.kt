/*
 * Runs the inner start in a fixed order. It builds the reward network config and hands it to
 * AlveNixConfigManager, then starts the reward SDK and AppLog. Next it registers the services in
 * ServiceManager, starts the account module and the server settings, and finally loads the boot
 * settings. The listener hears the start's result only from a BootSettingsManager callback; the
 * reward SDK's own result is just logged. nounService reads back the INounService registered here.
 */
package com.alralin.nounsdk.api.internal

import ad.mediation.wrapper.AdSdkInitializer
import app.account.AccountInit
import app.alvenix.sdk.core.event.EventTracker
import app.auth.withdraw.WithdrawAuthProvider
import app.cashout.WithdrawService
import app.config.AccountConfig
import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import org.json.JSONObject
import wallet.WalletServiceImpl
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
import app.reward.RewardInitHelper
import com.alralin.nounsdk.api.utils.NounLogger
import com.bytedance.pangrowth.reward.api.IRewardInitCallback
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardEventConfig
import com.bytedance.pangrowth.reward.api.RewardNetworkConfig
import com.bytedance.ug.sdk.luckycat.api.config.AlveNixConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener
import com.ss.union.game.sdk.core.debug.IDebugService
import drama.cache.NounServiceImpl
import app.zenvario.device.DeviceZenvaRio
import com.ss.union.game.sdk.core.realName.LGRealNameManager
import realname.RealNameManagerImpl

/**
 * The SDK's inner start, after the ad SDK: the host services (backend host, events, ads), the
 * reward SDK on mediation ads, AppLog,
 * the services (SDK, wallet, withdraw, real name), the account SDK (token, WeChat sign-in), the server
 * settings, and the boot settings' result as the start's result; once started, the device's real-name
 * check and play-time limit.
 */
class NounSdkInstance private constructor() : INounSdk {

    override fun init(config: NounSdkConfig, listener: NounSDK.InitListener) {
        // The cast throws if the context's applicationContext is not an Application object.
        val app = config.context.applicationContext as Application
        val luckyCat = AlveNixConfig().apply {
            // A missing or non-string API_HOST gives an empty host, and a non-numeric appId gives
            // 0 (e.g. "12a" becomes 0); neither raises an error here. TokenInterceptor is the only
            // interceptor.
            networkConfig = RewardNetworkConfig(
                config.commonConfig[NounSdkConfig.API_HOST] as? String ?: "",
                config.appId.toIntOrNull() ?: 0,
                interceptors = listOf(TokenInterceptor())
            )
            eventConfig = RewardEventConfig()
            adConfig = RewardAdConfigImpl()
        }
        // Set up before everything that follows; the account config's tokenHost below reads its
        // host when asked.
        AlveNixConfigManager.getInstance().init(app, luckyCat)
        // A failed reward SDK start is only logged. It neither stops init nor changes the
        // listener's result.
        RewardInitHelper.init(app, RewardConfig().apply { luckyCatConfig = luckyCat }, object : IRewardInitCallback {
            override fun onInitResult(success: Boolean) {
                NounLogger.d("NounSdkInstance", "reward sdk init: $success")
            }
        })
        AppLogInitializer.initAppLog(object : AppLogIdUpdateListener {
            override fun onIdChanged(did: String, iid: String) {
                // Each device id that AppLog reports is copied into the ad SDK; the install id is
                // not passed on.
                AdSdkInitializer.syncDid(did)
            }
        })
        // Services are keyed by interface; nounService looks INounService up in this same
        // ServiceManager.
        ServiceManager.getInstance().registerService(INounService::class.java, NounServiceImpl)
        ServiceManager.getInstance().registerService(IWalletService::class.java, WalletServiceImpl())
        ServiceManager.getInstance().registerService(WithdrawService::class.java, WithdrawAuthProvider())
        // The account config answers through callbacks. The WeChat app id comes from WX_APP_ID
        // (empty when missing or not a string), the token host from AlveNixConfigManager at the
        // time it is asked, and events go to EventTracker.
        AccountInit.init(app, object : AccountConfig {
            override fun wxAppId() = config.commonConfig[NounSdkConfig.WX_APP_ID] as? String ?: ""
            override fun tokenHost() = AlveNixConfigManager.getInstance().getHost()
            override fun getContext(): Context = app
            override fun onEvent(eventName: String, param: JSONObject?) = EventTracker.onEvent(eventName, param)
        })
        ServiceManager.getInstance().registerService(LGRealNameManager::class.java, RealNameManagerImpl.getInstance())
        ServiceManager.getInstance().registerService(IDebugService::class.java, DebugServiceImpl.getInstance())
        NounSettings.init()
        BootSettingsManager.load(object : ErrorCallback {
            override fun onSuccess() {
                // The boot deep-link skit: polled from now until the first-launch splash time is up.
                val appConfig = BootSettingsManager.settings.appConfig
                // The skit prefetch and polling start only when the switch is on and
                // InstallUtils.isFirstInitSuccess is true.
                if (BootSettingsManager.settings.switchConfigs.isSkitLoadEnable && InstallUtils.isFirstInitSuccess()) {
                    SkitTracker.startDramaPrefetch()
                    SkitTracker.pollSkitId(appConfig.skitLoadConfig.pollingInterval, appConfig.splashAdTimeConfig.firstBootTimeout)
                }
                // The host is told of success before the device check starts.
                listener.onInitComplete(true, 0, "sdk初始化成功")
                // Once started: the device's real-name check, then its play-time limit.
                DeviceZenvaRio().onStart()
            }

            override fun onError(code: Int, message: String) {
                // The server's code passes through unchanged, and its message follows the fixed
                // prefix.
                listener.onInitComplete(false, code, "boot settings failed, $message")
            }

            override fun onFailure() {
                listener.onInitComplete(false, -1, "boot settings failed")
            }
        })
    }

    /**
     * Looks the service up on every call rather than keeping it.
     */
    override fun nounService(): INounService =
        ServiceManager.getInstance().getService(INounService::class.java)

    companion object {
        private val INSTANCE = NounSdkInstance()

        @JvmStatic
        fun getInstance(): INounSdk = INSTANCE
    }
}
