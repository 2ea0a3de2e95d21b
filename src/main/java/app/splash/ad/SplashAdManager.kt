/*
 * Decides when a splash ad is shown, at cold start over a caller's activity and after the app
 * returns from the background, and loads every ad through one shared RewardAdConfigImpl loader.
 * Its init registers the object as an AppLifecycle listener. onBackground posts a delayed runnable
 * on the main looper, and that runnable arms showOnForeground once the delay has passed;
 * onForeground loads an ad only if the flag is armed, then cancels the timer and clears the flag.
 * requestSplashAd runs a chain of checks, each reporting its own failure code, then loads the ad
 * with whatever time budget is left and shows it.
 */
package app.splash.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.config.model.BootSettingsManager
import app.config.model.NounSettings
import app.core.AppLifecycle
import app.drama.skit.SplashResultCallback
import app.reward.ad.RewardAdConfigImpl
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.ad.splash.SplashAdContainerActivity
import java.lang.ref.WeakReference
import kotlin.math.min

object SplashAdManager : AppLifecycle.Listener {

    /**
     * The cold-start, hot-start and preload paths all use this one loader instance.
     */
    private val splashLoader = RewardAdConfigImpl()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that both onForeground and a later onBackground can cancel the timer, which stops an
     * old delay from arming the flag early.
     */
    private var pendingHotStart: Runnable? = null
    /**
     * Turns true only when the full delay has passed while the app is still in the background.
     */
    private var showOnForeground = false

    /** The host's activity the start's splash ad is shown over; the host leaves it once the splash ends. */
    private var splashHost: WeakReference<Activity>? = null

    /**
     * Compares by reference identity. It is false before any cold-start request and false once the
     * stored activity has been garbage collected.
     */
    @JvmStatic
    fun isSplashHost(activity: Activity) = splashHost?.get() === activity

    /**
     * As a Kotlin object, this runs on first access to SplashAdManager, so hot-start tracking
     * begins only after something touches it.
     */
    init {
        AppLifecycle.addListener(this)
    }

    private fun onHotStartTimeout() {
        NounLogger.d("SplashAdManager", "show splash ad when back to foreground, now preload splash ad")
        showOnForeground = true
    }

    override fun onBackground() {
        // Cleared first so that a flag armed in an earlier background period cannot carry over
        // when this call returns early.
        showOnForeground = false
        if (!NounSDK.isInitSuccess()) {
            NounLogger.d("SplashAdManager", "noun sdk not inited")
            return
        }
        // Read as seconds and converted at the postDelayed call, so 30 becomes 30000 ms.
        val hotStartInterval = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.hotStartInterval
        val ritId = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.rit
        if (ritId.isNullOrBlank()) {
            NounLogger.d("SplashAdManager", "hot start rit illegal $ritId")
            return
        }
        val settingResult = NounSettings.settings.switchConfigs.splashAdHotStartEnable
        var abResult = false
        // If the AB lookup throws, runCatching swallows the error and abResult stays false, so the
        // settings switch alone decides.
        runCatching { abResult = AppLog.getAbConfig("drama_splash_ad", "false") == "true" }
        NounLogger.d("SplashAdManager", "hot start settings $settingResult ab $abResult")
        // split test disable 或者 会话处setting disable
        if (!settingResult && !abResult) {
            NounLogger.d("SplashAdManager", "hot start disable")
            return
        }
        NounLogger.d("SplashAdManager", "app background, wait $hotStartInterval hot start")
        // Drops any timer already pending, so at most one delay is running at a time.
        pendingHotStart?.let { mainHandler.removeCallbacks(it) }
        pendingHotStart = null
        val runnable = Runnable {
            onHotStartTimeout()
        }
        mainHandler.postDelayed(runnable, hotStartInterval * 1000L)
        pendingHotStart = runnable
    }

    override fun onForeground(activity: Activity?) {
        // showOnForeground is armed only when onBackground found the setting or the AB switch on.
        if (showOnForeground && activity != null) {
            NounLogger.d("SplashAdManager", "onForeground show splash ad ${activity.componentName.className}")
            val offlineRitId = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.rit
            // Uses a fixed 3000 ms timeout. The loaded ad opens in its own container activity
            // rather than over the activity that came to the foreground.
            splashLoader.loadSplashAd(
                activity,
                offlineRitId,
                3000,
                UIUtils.getScreenWidth(),
                UIUtils.getScreenHeight(),
                object : ISplashAdLoadCallback {
                    override fun onLoadFail(code: Int) {
                        NounLogger.d("SplashAdManager", "onForeground onLoadFail $code")
                    }

                    override fun onLoadSuccess(ad: ISplashAd) {
                        NounLogger.d("SplashAdManager", "onForeground onLoadSuccess")
                        // 启动独立页面
                        SplashAdContainerActivity.start(ApiContext.getContext()!!, ad)
                    }
                })
        }
        // This runs whether or not an ad was requested, so coming back before the delay ends
        // cancels the timer and no hot-start ad appears.
        pendingHotStart?.let {mainHandler.removeCallbacks(it) }
        pendingHotStart = null
        showOnForeground = false
    }

    /**
     * Uses the same rit and 3000 ms timeout as the hot-start path and throws away both load
     * results.
     */
    fun preloadSplashAd(activity: Activity?) {
        if (activity == null) return
        val offlineRitId = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.rit
        splashLoader.preLoadSplashAd(
            activity,
            offlineRitId,
            3000,
            UIUtils.getScreenWidth(),
            UIUtils.getScreenHeight(),
            object : ISplashAdLoadCallback {
                override fun onLoadFail(code: Int) {}
                override fun onLoadSuccess(ad: ISplashAd) {}
            }
        )
    }

    /**
     * Failure codes sent to resultCallback are 100 when the activity is unusable, the rit is
     * blank, or the activity is gone after loading; 2 when both switches are off; 1 on first
     * launch while boot splash is disabled; 3 when loading fails; and 4 when no time is left.
     */
    fun requestSplashAd(activity: Activity?, callback: ISplashAdCallback?, resultCallback: SplashResultCallback?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            NounLogger.d("SplashAdManager", "error activity status")
            resultCallback?.onSplashFailed(100)
            return
        }
        // 1.ab测试
        val settingResult = BootSettingsManager.settings.switchConfigs.splashAdEnable
        var abResult = false
        runCatching { abResult = AppLog.getAbConfig("drama_splash_ad", "false") == "true" }
        NounLogger.d("SplashAdManager", "settings $settingResult ab $abResult")
        // split test disable 或者 会话处setting disable
        if (!settingResult && !abResult) {
            NounLogger.d("SplashAdManager", "error settings disable")
            resultCallback?.onSplashFailed(2)
            return
        }
        // 2.判断是否第一次冷启动，第一次不展示开屏, 开关开启后展示开屏
        if (InstallUtils.isFirstInitSuccess() && !BootSettingsManager.settings.switchConfigs.isBootSplashAdEnable) {
            NounLogger.d("SplashAdManager", "error first launch")
            resultCallback?.onSplashFailed(1)
            return
        }
        // 3.判断广告位id是不是合法的
        val offlineRitId = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.rit
        if (offlineRitId.isNullOrBlank()) {
            NounLogger.d("SplashAdManager", "error settings rit illegal")
            resultCallback?.onSplashFailed(100)
            return
        }
        // 4.计算拉取广告的超时时间，总体不能超过开屏预加载的超时时间
        val ritId = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.rit
        // Caps the load time no matter how much of the total budget remains.
        val preloadTimeout = BootSettingsManager.settings.appConfig.adConfigList.splashAdConfig.loadTimeout.toLong()
        val adTotalTimeout = if (InstallUtils.isFirstInitSuccess()) {
            BootSettingsManager.settings.appConfig.splashAdTimeConfig.firstBootTimeout
        } else {
            BootSettingsManager.settings.appConfig.splashAdTimeConfig.normalTimeout
        }
        // 5.拉取广告的总超时
        val realTotalTimeout = min(adTotalTimeout - (SystemClock.elapsedRealtime() - NounSDK.initPrivacyConfirmTimeStamp), preloadTimeout)
        if (realTotalTimeout <= 0L) {
            NounLogger.d("SplashAdManager", "error total timeout")
            resultCallback?.onSplashFailed(4)
            return
        }
        // Set only after every check passes but before loading, so isSplashHost is already true
        // while the ad loads and stays true if loading fails.
        splashHost = WeakReference(activity)
        splashLoader.loadSplashAd(
            activity,
            ritId,
            realTotalTimeout,
            UIUtils.getScreenWidth(),
            UIUtils.getScreenHeight(),
            object : ISplashAdLoadCallback {
                override fun onLoadFail(code: Int) {
                    NounLogger.d("SplashAdManager", "onLoadFail $code")
                    resultCallback?.onSplashFailed(3)
                }

                override fun onLoadSuccess(ad: ISplashAd) {
                    NounLogger.d("SplashAdManager", "onLoadSuccess")
                    // Checked again because the load finishes asynchronously, and the activity may
                    // have finished in the meantime.
                    if (activity.isDestroyed || activity.isFinishing) {
                        resultCallback?.onSplashFailed(100)
                        return
                    }
                    ad.setListener(object : ISplashAdShowCallback {
                        override fun onClick() {
                            callback?.onClick()
                        }

                        override fun onClose(type: ISplashAdShowCallback.CloseType) {
                            // SKIP maps to 1, OVER to 2 and JUMP to 3, and any other close type
                            // maps to 4.
                            val terminalType = when (type) {
                                ISplashAdShowCallback.CloseType.SKIP -> 1
                                ISplashAdShowCallback.CloseType.OVER -> 2
                                ISplashAdShowCallback.CloseType.JUMP -> 3
                                else -> 4
                            }
                            // 有 resultCallback 时只通知它，否则回调给外部
                            resultCallback?.onSplashClosed(terminalType) ?: callback?.onClose(terminalType)
                        }

                        // Show and click always go to the external callback. Only close is
                        // diverted to resultCallback when one is present.
                        override fun onShow() {
                            callback?.onShow()
                        }
                    })
                    // 如果在活动未结束前被销毁，需要主动销毁广告
                    AppLifecycle.addActivityCallbacks(object : AppLifecycle.ActivityCallbacks() {
                        // Matches by equality with the requesting activity, so destroying other
                        // activities is ignored. The callback stays registered until that activity
                        // is destroyed.
                        override fun onActivityDestroyed(destroyedActivity: Activity) {
                            super.onActivityDestroyed(destroyedActivity)
                            if (activity == destroyedActivity) {
                                NounLogger.d("SplashAdManager", "auto destroy ad")
                                ad.destroy()
                                AppLifecycle.removeActivityCallbacks(this)
                            }
                        }
                    })
                    NounLogger.d("SplashAdManager", "show ad")
                    // Called only after the listener and the destroy hook are attached, so no show
                    // event is missed and destroying the activity always reaches the ad.
                    ad.show(activity)
                }
            }
        )
    }

}
