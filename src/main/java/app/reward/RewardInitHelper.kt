/*
 * Initializes the reward SDK for the host app and keeps its account, headers and UI hooks in step
 * with the app's own login state. init fills debug settings, rebuilds the RedConfig and AdConfig
 * around local adapters, and then starts RewardSDK.init on a new thread. When the SDK reports its
 * result, setupSdk registers listeners, pushes the current account and WeChat token, and
 * configures the web bridge. After that, AccountRefreshListener re-sends the account on every user
 * change, and buildAccount is the single source for each PangrowthAccount sent.
 */
package app.reward

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.ImageView
import app.bridge.AdBridge
import app.bridge.DeviceInfoBridge
import app.bridge.LoginBridge
import app.bridge.RewardBridge
import app.bridge.ToastBridge
import app.bridge.UserInfoBridge
import app.bridge.page.ClosePageBridge
import app.bridge.page.NavigationBridge
import app.bridge.page.OpenPageBridge
import app.bridge.page.PageInfoBridge
import app.bridge.page.PageVisibleBridge
import app.bridge.page.ShareBridge
import app.config.model.BootSettingsManager
import app.config.model.CarouselAdsConfig as CarouselAdsSettings
import com.alralin.nounsdk.api.utils.ApiContext
import app.event.DramaClickEvent
import app.event.RewardEvent
import app.bus.EventBus
import app.feedback.FeedbackReporter
import sdk.base.lib.core.image.ImageLoader
import app.log.AdLogger
import app.log.EventReportBridge
import app.log.LogBridge
import app.log.PageEventTypes
import app.core.login.LoginListener
import app.login.LoginManager
import app.login.UserInfo
import app.login.UserInfoListener
import com.bytedance.pangrowth.reward.AppConfigConstants
import com.bytedance.pangrowth.reward.DpSDKClickType
import com.bytedance.pangrowth.reward.IAppConfig
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.PangrowthLoginType
import com.bytedance.pangrowth.reward.api.AbsRedPackageFunc
import com.bytedance.pangrowth.reward.api.AdConfig
import com.bytedance.pangrowth.reward.api.IRewardInitCallback
import com.bytedance.pangrowth.reward.api.RedConfig
import com.bytedance.pangrowth.reward.api.RewardConfig
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.pangrowth.reward.api.login.IAccountService
import com.bytedance.pangrowth.reward.api.login.IRedLoginCallback
import com.bytedance.sdk.dp.settings.DPGlobalSettings
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.IQueryParamProvider
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.config.CarouselAdsConfig
import com.bytedance.ug.sdk.luckycat.api.config.IExcitingAdFeedback
import com.bytedance.ug.sdk.luckycat.api.config.IExtraAdConfig
import com.bytedance.ug.sdk.luckycat.api.config.IFeedbackCallback
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import app.config.SdkConstants as Sdk
import com.alralin.nounsdk.api.utils.NounSdkUtils
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.utils.NounPropertiesUtils
import sdk.internal.lib.env.config.AppConfigHolder
import drama.dialog.ToastDialog
import app.login.guide.LoginGuideHelper
import org.json.JSONObject
import ui.toast.ToastCallback
import java.lang.ref.WeakReference

object RewardInitHelper {

    /**
     * Builds a not-logged-in default, then replaces it where user data exists. With loginMode 1 a
     * real login user wins, and a guest from getUserInfo is sent with only guestId and login
     * false. In any other mode, any getUserInfo result counts as logged in. If no user is found,
     * the default is returned.
     */
    private fun buildAccount() = PangrowthAccount().also {
        it.setLogin(false)
    }.let {
        if (BootSettingsManager.settings.loginMode == 1) {
            val userInfo = LoginManager.getLoginUser()
            if (userInfo != null) {
                val account = PangrowthAccount()
                account.setLogin(true)
                account.setUserId(userInfo.getId())
                account.setAvatarUrl(userInfo.getAvatarUrl())
                account.nickName = userInfo.getNickName()
                account
            } else {
                val guestInfo = LoginManager.getUserInfo()
                if (guestInfo != null) {
                    val account = PangrowthAccount()
                    account.setLogin(false)
                    account.guestId = guestInfo.getId()
                    account
                } else {
                    it
                }
            }
        } else {
            val userInfo = LoginManager.getUserInfo()
            if (userInfo != null) {
                val account = PangrowthAccount()
                account.setLogin(true)
                account.setUserId(userInfo.getId())
                account.setAvatarUrl(userInfo.getAvatarUrl())
                account.nickName = userInfo.getNickName()
                account
            } else {
                it
            }
        }
    }

    /**
     * Runs on the caller's thread and returns before the SDK is ready. Completion is reported only
     * through callback, from initSdkAsync.
     */
    fun init(application: Application, config: RewardConfig, callback: IRewardInitCallback) {
        val start = SystemClock.elapsedRealtime()
        
        // Missing redConfig and debugSettings are created and stored back. The rebuilt RedConfig
        // below passes redConfig.debugSettings again, so the entries added to extra reach it.
        val redConfig = config.redConfig ?: RedConfig.Builder().build().also { config.setRedConfig(it) }
        val extra = redConfig.debugSettings ?: HashMap<String, Any>().also { redConfig.debugSettings = it }
        
        extra.put("noun_sdk_is_plugin", NounSdkUtils.isRunningPlugin())
        try {
            // Each value takes the AppConfigHolder value first, then the properties file. Empty
            // strings count as absent. Either value found sets "ppe" to true.
            val ppe = AppConfigHolder.reward_ppe.let { if (it.isNotEmpty()) it else null }
                ?: NounPropertiesUtils.inst(ApiContext.getContext()).getString("reward_ppe", "")?.let { if (it.isNotEmpty()) it else null }
            ppe?.let {
                extra.put("ppe_header", it)
                extra.put("ppe", true)
            }
            
            val feppe = AppConfigHolder.reward_fe_ppe.let { if (it.isNotEmpty()) it else null }
                ?: NounPropertiesUtils.inst(ApiContext.getContext()).getString("reward_feppe", "")?.let { if (it.isNotEmpty()) it else null }
            feppe?.let {
                extra.put("feppe_header", it)
                extra.put("ppe", true)
            }
        } catch (t: Throwable) {
            // 调试配置读取失败时忽略
        }
        
        // 委托给原始配置中的 catFunction，短剧按钮单独处理
        val func = object : AbsRedPackageFunc() {
            // Each override calls the original catFunction and falls back to the base
            // implementation when that function is absent or its call yields null.
            override fun openSchema(context: Context?, schema: String?) = redConfig.catFunction?.openSchema(context, schema) ?: super.openSchema(context, schema)
            override fun clickDPButton(context: Context?, dpSdkClickType: DpSDKClickType?, extra: Map<String, String>?) {
                // Drama clicks never reach the original catFunction; they are only posted as a
                // DramaClickEvent on the app's EventBus.
                if (dpSdkClickType === DpSDKClickType.DRAMA) {
                    EventBus.getInstance().post(DramaClickEvent())
                } else redConfig.catFunction?.clickDPButton(context, dpSdkClickType, extra) ?: super.clickDPButton(context, dpSdkClickType, extra)
            }
            override fun clickMicroAppButton(context: Context?, openSchema: String?) = redConfig.catFunction?.clickMicroAppButton(context, openSchema) ?: super.clickMicroAppButton(context, openSchema)
            override fun pendantClickListenerProvider() = redConfig.catFunction?.pendantClickListenerProvider() ?: super.pendantClickListenerProvider()
        }
        // Copies the caller's RedConfig fields but swaps in the wrapped function, a local account
        // service, an ImageLoader-based image loader, the toast handler and a local AppConfig.
        config.setRedConfig(RedConfig.Builder()
            .redPacketConfig(redConfig.redPacketConfig)
            .appConfig(redConfig.appConfig)
            .privacyConfig(redConfig.privacyConfig)
            .redPackageFunction(func)
            .setAlveNixCommonAdConfig(redConfig.alveNixCommonAdConfig)
            .accountService(createAccountService())
            .isNeedPrecreate(redConfig.isNeedPrecreate)
            .setAlveNixImageLoader { url, view -> loadImage(application, url, view) }
            .setPushCallback(redConfig.pushCallback)
            .debugSettings(redConfig.debugSettings)
            .setUIConfig(ToastHandler())
            .appConfig(AppConfig()).build()
        )
        
        // Replaces any AdConfig the caller supplied, always turning mediation on and attaching the
        // carousel ad settings.
        config.setAdConfig(AdConfig.Builder().isMediationSdk(true).useMediation(true).setExtraAdConfig(ExtraAdConfig()).build())

        // The whole RewardSDK.init call runs on a new plain Thread, so nothing here waits for it.
        Thread { initSdkAsync(config, application, start, callback) }.start()
    }
    
    class TaskRewardListener : ITaskRewardListener {
        override fun onTaskReward(taskReward: TaskReward) {
            NounLogger.d("RewardSDKInitHelper", "onTaskReward: $taskReward")
        }
    }

    class AccountRefreshListener : UserInfoListener {
        /**
         * Ignores isLogin and rebuilds the account from LoginManager, so logout and guest changes
         * go through buildAccount's rules too.
         */
        override fun onUserInfoChanged(isLogin: Boolean) { RewardSDK.updateAccount(buildAccount()); RewardSDK.transmitWxTokenToSDK("", "", LoginManager.getUserInfo()?.getWxToken()) }
    }

    class AccountService : IAccountService {
        override fun login(context: Context, extra: Map<String, String>?, callback: IRedLoginCallback?) {
            // An account counts only if buildAccount marked it logged in. A guest account
            // therefore leads to the login guide.
            val account = buildAccount().takeIf { it.isLogin }
            if (account != null) {
                callback?.onSuccess(account)
                RewardSDK.transmitWxTokenToSDK("", "", LoginManager.getUserInfo()?.getWxToken())
            } else{
                // The cast requires context to be an Activity.
                LoginGuideHelper.showLoginGuide(context as Activity, GuideStyle.WITHDRAW,
                    object : LoginListener {
                        // On success the account is rebuilt from LoginManager rather than from the
                        // returned userInfo.
                        override fun onSuccess(userInfo: UserInfo) { callback?.onSuccess(buildAccount()) }
                        override fun onFail(code: Int, msg: String) { callback?.onFailed() }
                    }, enterFrom = "reward")
            }
        }
        /**
         * Returns false for this overload and for activity results; only the Map-based login above
         * is handled.
         */
        override fun login(context: Context?, alralinLoginType: PangrowthLoginType?, hashMap: HashMap<String, Any>?) = false
        override fun handleMicroGameActivityLoginResult(requestCode: Int, resultCode: Int, data: Intent?) = false
    }

    class ToastHandler : ToastCallback {
        /**
         * Held weakly so the service does not keep the dialog or its Activity alive.
         */
        private var dialog: WeakReference<ToastDialog>? = null
        override fun dismiss() { runCatching { dialog?.get()?.dismiss() }; dialog = null }
        /**
         * Shows a dialog only when none is tracked. A second show before dismiss is dropped, and
         * dismiss clears the reference so the next show works.
         */
        override fun show(act: Activity, text: String) { if (dialog == null) { val toastDialog = ToastDialog(act, text); dialog = WeakReference(toastDialog); runCatching { toastDialog.show() } } }
    }

    class AppConfig : IAppConfig() {
        override fun getMediaVersionCode() = Sdk.SDK_VERSION_CODE.toString()
        override fun getMediaVersionName() = Sdk.SDK_VERSION_NAME
        override fun getEventTag() = "drama"
        /**
         * Returns a new map on each call, with the pendant disabled inside DP pages.
         */
        override fun getExtraConfig() = HashMap<String, Any>().also { it[AppConfigConstants.DISABLE_PENDANT_IN_DP] = true }
    }

    class QueryParamProvider : IQueryParamProvider {
        /**
         * Builds a new map on each call. The short play version is fixed, while the API version
         * comes from SdkConstants. is_first_launch is "1" or "0" from InstallUtils.
         */
        override fun getCommonParam(): MutableMap<String, String> {
            return HashMap<String, String>().apply {
                put("alralin_short_play_version_code", "1053")
                put("alralin_short_play_version_name", "1.0.5.3")
                put("alralin_short_play_api_version_code", Sdk.SDK_VERSION_CODE.toString())
                put("alralin_short_play_api_version_name", Sdk.SDK_VERSION_NAME)
                put("alralin_site_id", DPGlobalSettings.getInstance().getSiteId())
                put("is_first_launch", if (InstallUtils.isFirstInitSuccess()) "1" else "0")
            }
        }
    }

    /**
     * eventConfig is the carousel settings snapshot taken when ExtraAdConfig built this object.
     */
    class ExcitingAdFeedback(private val eventConfig: CarouselAdsSettings) : IExcitingAdFeedback {
        override fun realTimeExcitingAdFeedback(duration: Long, isRewardSuccess: Boolean, lastAdDuration: Long, adCnt: Int, adType: Int, adId: String, callback: IFeedbackCallback) {
            FeedbackReporter.reportAction("carousel_ads", JSONObject().apply {
                put("duration", duration)
                put("is_reward_success", isRewardSuccess)
                put("last_ad_duration", lastAdDuration)
                put("ad_count", adCnt)
                put("ad_type", adType)
                put("ad_id", adId)
                // Only for adType 99 are the snapshot's play totals, style and time added to the
                // report.
                if (adType == 99) {
                    put("total_play_times", eventConfig.totalPlayTimes)
                    put("play_style", eventConfig.playStyle)
                    put("play_time", eventConfig.playTime)
                }
            }, callback)
        }
    }

    class ExtraAdConfig : IExtraAdConfig {
        override fun getCarouselAdsConfig(): CarouselAdsConfig {
            // Reads BootSettingsManager on each call, so later settings changes show up in the
            // next config.
            val config = BootSettingsManager.settings.appConfig.carouselAdsConfig
            return CarouselAdsConfig(config.list, config.isCarouselAdsEnable, config.totalPlayTimes, config.playStyle, config.playTime, config.isFirstEnable, config.adId, ExcitingAdFeedback(config))
        }
    }

    private fun loadImage(application: Application, url: String, into: ImageView) {
        // Uses the application context rather than the view's own context.
        ImageLoader.with(application.applicationContext).url(url).into(into)
    }

    /**
     * Called once from the SDK init callback, whether or not init succeeded. Each call registers
     * one more task-reward listener and one more user-info listener.
     */
    private fun setupSdk(context: Context) {
        RewardSDK.registerTaskRewardListener(TaskRewardListener())
        RewardSDK.updateAccount(buildAccount())
        // 初始化微信Token
        RewardSDK.transmitWxTokenToSDK("", "", LoginManager.getUserInfo()?.getWxToken())
        LoginManager.addUserInfoListener(AccountRefreshListener())
        // Web bridge setup runs only if the SDK exposes a browser service.
        RewardSDK.browserService()?.let {
            val schemaSet = hashSetOf(EventReportBridge::class.java, PageEventTypes::class.java, UserInfoBridge::class.java, LoginBridge::class.java, AdLogger::class.java, RewardBridge::class.java, AdBridge::class.java, DeviceInfoBridge::class.java, ToastBridge::class.java, LogBridge::class.java, OpenPageBridge::class.java, ClosePageBridge::class.java, PageVisibleBridge::class.java, ShareBridge::class.java, PageInfoBridge::class.java, NavigationBridge::class.java)
            val eventSet = hashSetOf("nounLoginStatusChange", "nounRewardChange")
            val map = HashMap<String, String>()
            // The inner let returns the value so the property fallback is skipped when
            // AppConfigHolder supplies one.
            AppConfigHolder.fe_ppe.toString().takeIf { it.isNotEmpty() }?.let {
                map["x-use-ppe"] = "1"
                map["x-tt-env-fe"] = it
                it
            }?: NounPropertiesUtils.inst(ApiContext.getContext()).getString("noun_feppe", "")?.let { if (it.isNotEmpty()) it else null }?.let {
                map["x-tt-env-fe"] = it
                map["x-use-ppe"] = "1"
            }
            // Runs after the block above and writes the same keys. For example, fe_ppe "a" with
            // reward_fe_ppe "b" leaves x-tt-env-fe as "b".
            AppConfigHolder.reward_fe_ppe.toString().takeIf { it.isNotEmpty() }?.let {
                map["x-use-ppe"] = "1"
                map["x-tt-env-fe"] = it
                it
            }?: NounPropertiesUtils.inst(ApiContext.getContext()).getString("reward_feppe", "")?.let { if (it.isNotEmpty()) it else null }?.let {
                map["x-tt-env-fe"] = it
                map["x-use-ppe"] = "1"
            }
            // One config object, holding the bridge classes, the two event names and the header
            // map, is registered for all six hosts.
            IBrowserService.BrowserConfig(schemaSet, eventSet, "drama", map, QueryParamProvider()).apply {
                it.registerBrowserConfig("boe-sp-api.mediahost.example", this)
                it.registerBrowserConfig("sp-api.mediahost.example", this)
                it.registerBrowserConfig("sp-api.devportal.example", this)
                it.registerBrowserConfig("boe-sp-api.devportal.example", this)
                it.registerBrowserConfig("reward-api.adplatform.example", this)
                it.registerBrowserConfig("boe-reward-api.mediahost.example", this)
            }
        }
        // Passes each reward query result to the app as a RewardEvent on the EventBus.
        RewardSDK.registerRewardQueryListener { r -> EventBus.getInstance().post(RewardEvent(r)) }
    }

    private fun initSdkAsync(config: RewardConfig, application: Application, start: Long, callback: IRewardInitCallback) {
        // The callback runs setupSdk before telling the caller, so listeners and account are in
        // place when the caller sees the result.
        RewardSDK.init(config, application.applicationContext, object : IRewardInitCallback { override fun onInitResult(success: Boolean) {
            NounLogger.d("RewardSDKInitHelper", "onInitResult: $success")
            NounLogger.d("RewardSDKInitHelper", "init cost total: ${SystemClock.elapsedRealtime() - start}")
            setupSdk(application)
            callback.onInitResult(success)
        } })
        // Measures only until RewardSDK.init returns. The total in the callback above covers the
        // full time until the result arrives.
        NounLogger.d("RewardSDKInitHelper", "init cost: ${SystemClock.elapsedRealtime() - start}")
    }

    /**
     * Returns a new AccountService each time; init calls it once per RedConfig build.
     */
    private fun createAccountService() = AccountService()
}
