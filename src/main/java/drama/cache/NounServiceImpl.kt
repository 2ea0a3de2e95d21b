/*
 * Implements the SDK's service interface by routing launch, splash and WeChat callbacks to the
 * app's own managers. startMainActivity chooses between a drama detail page and the home screen.
 * It consumes one-shot SkitTracker flags so that each pending drama jump is used only once. Splash
 * results reach the caller through SplashResultForwarder, which can hold back a failure until skit
 * polling finishes.
 */
package drama.cache

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.IEcpmCallback
import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.LaunchConfig
import com.alralin.nounsdk.api.utils.InstallUtils
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.home.HomeActivity
import app.core.AppLifecycle
import app.config.model.BootSettingsManager
import app.drama.skit.SplashResultCallback
import app.drama.skit.SkitPollCallback
import app.drama.skit.SkitTracker
import app.ecpm.EcpmCallbackRegistry
import app.alvenix.sdk.core.event.EventTracker
import app.splash.ad.SplashAdManager
import app.wechat.WxEntryHandler
import drama.cache.detail.model.DramaDetailParams

object NounServiceImpl : INounService {

    override fun loadSplashAd(
        activity: Activity?,
        callback: ISplashAdCallback?
    ) {
        // The forwarder wraps the same callback, so close and failure reports pass through the
        // skit checks before reaching it.
        SplashAdManager.requestSplashAd(activity, callback, SplashResultForwarder(callback))
    }

    override fun startMainActivity(
        context: Context,
        launchConfig: LaunchConfig
    ) {
        // Logged for every target, including 0, which ends up on the home path.
        EventTracker.onEvent("app_launch_enter_to_drama_detail", null)
        // A target other than 0 or 1 does nothing beyond logging the event above.
        when (launchConfig.target) {
            0 -> startMainActivity(context)
            1 -> {
                // Opens the detail page with only the drama id and episode index filled in, tagged
                // with the source deep_link.
                NounDramaDetailActivity.launcher.open(
                    DramaDetailParams(
                        DPDrama().apply {
                            id = launchConfig.dramaId
                            index = launchConfig.dramaIndex
                        },
                        "deep_link",
                        ""
                    )
                )
            }
        }
    }

    override fun startMainActivity(context: Context) {
        if (InstallUtils.isFirstInitSuccess()) {
            SkitTracker.reportJumpEvent()
        }
        // The tracked skit takes priority over the configured default. Each flag is cleared before
        // its jump, so a later call does not repeat the same jump.
        if (SkitTracker.requestSucceeded) {
            SkitTracker.requestSucceeded = false
            startMainActivity(
                context,
                LaunchConfig(
                    1,
                    SkitTracker.skitId,
                    1,
                )
            )
        } else if (InstallUtils.isFirstInitSuccess() && SkitTracker.defaultDramaAvailable) {
            // The configured default drama opens only after a successful first init, and this flag
            // is also consumed here.
            SkitTracker.defaultDramaAvailable = false
            startMainActivity(
                context, LaunchConfig(
                    1,
                    BootSettingsManager.settings.appConfig.skitLoadConfig.defaultSkitId,
                    1
                )
            )
        } else {
            // Fallback when no drama jump is pending; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
            // context start the activity.
            EventTracker.onEvent("app_launch_enter_to_main_activity", null)
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun registerEcpmCallback(callback: IEcpmCallback) {
        EcpmCallbackRegistry.register(callback)
    }

    override fun unregisterEcpmCallback(callback: IEcpmCallback) {
        EcpmCallbackRegistry.unregister(callback)
    }

    override fun onCommonEvent(
        event: String,
        params: Map<String, Any?>
    ): Map<String, Any?>? {
        // Unknown events are ignored. For the three WeChat events, a missing or non-Activity act
        // skips the handler, while a missing intent is passed on as null.
        when (event) {
            "wx_entry_activity_on_create" -> {
                val act = params["act"] as? Activity
                val intent = params["intent"] as? Intent
                act?.let { WxEntryHandler.onCreate(it, intent) }
            }
            "wx_entry_activity_on_resume" -> {
                val act = params["act"] as? Activity
                val intent = params["intent"] as? Intent
                act?.let { WxEntryHandler.onResume(it, intent) }
            }
            "wx_entry_activity_on_new_intent" -> {
                val act = params["act"] as? Activity
                val intent = params["intent"] as? Intent
                act?.let { WxEntryHandler.onNewIntent(it, intent) }
            }
        }
        // No event produces a result map.
        return null
    }

    private class SplashResultForwarder(private val callback: ISplashAdCallback?) : SplashResultCallback {
        /**
         * onClose is reported in every case, after the polling check.
         */
        override fun onSplashClosed(closeType: Int) {
            // A closed splash stops skit polling on first init, but only when polling is
            // enabled.
            if (InstallUtils.isFirstInitSuccess()) {
                if (BootSettingsManager.settings.switchConfigs.isSkitLoadEnable) {
                    SkitTracker.polling = false
                }
            }
            callback?.onClose(closeType)
        }

        override fun onSplashFailed(reason: Int) {
            // Reports the saved failure reason once polling completes.
            val internalCallback = object : SkitPollCallback {
                override fun onPollFinished() {
                    callback?.onFail(reason)
                }
            }
            // The failure is held back only when first init succeeded, skit loading is enabled and
            // polling is still running; every other combination calls onFail at once.
            if (InstallUtils.isFirstInitSuccess()) {
                if (BootSettingsManager.settings.switchConfigs.isSkitLoadEnable) {
                    if (SkitTracker.polling) {
                        SkitTracker.addCallback(internalCallback)
                    } else {
                        callback?.onFail(reason)
                    }
                } else {
                    callback?.onFail(reason)
                }
            } else {
                callback?.onFail(reason)
            }
            // 延迟 5 秒预加载下一个开屏广告
            ThreadPlus.runInUIThreadDelayed(5000) {
                SplashAdManager.preloadSplashAd(AppLifecycle.getTopActivity())
            }
        }
    }
}
