/*
 * Connects the SDK's ad requests to the app's ad loaders. It handles reward video, native express,
 * splash, banner and interstitial-style screen ads. Most entry points check the context and rit,
 * report failures to the caller's callback with fixed error codes, and build an extras map with a
 * fresh UUID request id and the device id. They then pass a private callback class that times the
 * request, reports to AdStats.reporter and forwards to the caller. The reward video path loads
 * first and then shows, mapping player events to numbered RewardData types. The instance flags
 * isVideoPlaying and isRewardAd carry state between those steps, and playedRits is shared by every
 * instance.
 */
package app.reward.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.bytedance.pangrowth.reward.api.EcpmInfo
import com.bytedance.pangrowth.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.config.CarouselAdsConfig
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.NetworkUtils
import ad.bridge.AdLoadCallback
import ad.bridge.BaseAdLoader
import ad.bridge.NativeAdCallback
import ad.core.AdConfigHolder
import app.config.model.AbManager
import app.ecpm.EcpmCallbackRegistry
import app.reward.loader.AdInfoRecorder
import app.reward.loader.AdLoaderRegistry
import app.reward.loader.RewardLoaderFactory
import app.reward.report.AdEventReporter
import ad.core.reward.RewardLoadCallback
import ad.core.reward.RewardVideoEventListener
import com.alralin.nounsdk.api.utils.ApiContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

class RewardAdConfigImpl : ILuckyCatADConfig {

    companion object {
        /**
         * Holds each rit passed to startExcitingVideoAdV2, so that only the first request for a
         * rit is reported with isNewRit true. Nothing in this class removes entries, so the set
         * lasts as long as the class is loaded.
         */
        private val playedRits = hashSetOf<String>()
    }

    /**
     * Guards startExcitingVideoAdV2 against a second request. It is set when a request starts and
     * cleared by the 800 ms timer, by the load outcome, or by the show error, show, complete, skip
     * and close events.
     */
    private var isVideoPlaying = false

    /**
     * Runs on the main looper, so the delayed reset of isVideoPlaying runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set in onShow and read in onClose. It is false only while the shown slot id is listed in the
     * carousel config; onClose sets it back to true after sending the extra reward event.
     */
    private var isRewardAd = true

    /**
     * Shared by the preload path, the show path and retries. The extras here carry only the
     * request id and device id, without buildAdExtras' key info. rit!! throws on null, so callers
     * must pass a non-null rit: loadExcitingVideoAd rejects blank ones, and retries reuse the
     * stored rit. retryCount travels inside the callback so that the callback can decide whether
     * to load again.
     */
    private fun loadRewardVideo(context: Context, rit: String?, callback: IRewardVideoAdCallback?, retryCount: Int) {
        val adLoader = RewardLoaderFactory.getLoader(context, rit)
        val reqId = UUID.randomUUID().toString()
        val adExtra = HashMap<String, String>()
        adExtra["jf_req_id"] = reqId
        adExtra["media_did"] = AppLogProxy.getDid()
        adLoader.load(rit!!, context, adExtra, RewardVideoLoadCallback(callback, retryCount, this@RewardAdConfigImpl, context, rit))
    }

    /**
     * Preloads only. Failures come back as 80004 (no activity), 80005 (blank rit) or 80006
     * (settings refuse), each with SDK code 0. Success reaches the caller as RewardData type 1
     * from RewardVideoLoadCallback, and nothing is shown.
     */
    override fun loadExcitingVideoAd(context: Context, adRit: String?, callback: IRewardVideoAdCallback?) {
        Logger.d("AdConfig", "loadExcitingVideoAd $adRit")
        val currentActivity = ContextUtils.getActivity(context)
        if (currentActivity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onRewardFail(80004, "context null", 0)
            return
        }
        if (adRit.isNullOrBlank()) {
            Logger.d("AdConfig", "rit == null")
            callback?.onRewardFail(80005, "rit null", 0)
            return
        }
        // Without settings the video is always loaded; otherwise they decide per network type.
        val settings = AdTypeSettings.settings[AdTypeKeys.EXCITATION]
        // canPreload gets the current Wi-Fi state, so the same settings can allow a load on Wi-Fi
        // and refuse it on mobile data.
        if (settings != null && !settings.canPreload(NetworkUtils.isWifi(ApiContext.getContext()))) {
            Logger.d("AdConfig", "settings disable preload")
            callback?.onRewardFail(80006, "settings disable preload", 0)
            return
        }

        // The event is reported only after all checks pass, just before the load is issued.
        AdEventReporter.reportEvent(null, null, "reward_ad")
        loadRewardVideo(currentActivity, adRit, callback, 0)

    }

    /**
     * Fire-and-forget preload: there is no caller callback, and EmptyNativeLoadCallback discards
     * the outcome. A null context is passed on to the loader unchecked, and a missing loader only
     * logs.
     */
    override fun loadNativeExpressAd(context: Activity?, rit: String?, width: Int, height: Int) {
        Logger.d("AdConfig", "loadNativeExpressAd")
        if (rit.isNullOrEmpty()) {
            Logger.d("AdConfig", "rit empty")
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(rit)
        if (adLoader == null) {
            Logger.e("AdConfig", "ad_rit = null")
            return
        }
        val adExtra = HashMap<String, String>()
        val reqId = UUID.randomUUID().toString()
        // When AbManager has no key info, buildAdExtras returns null and the map ends up with just
        // the request id and device id.
        buildAdExtras()?.let { adExtra.putAll(it) }
        adExtra["jf_req_id"] = reqId
        adExtra["media_did"] = AppLogProxy.getDid()
        adLoader.loadNativeAd(rit, width, height, adExtra, true, EmptyNativeLoadCallback(), context)
    }

    /**
     * Error 84001 means no activity. 84002 covers both an empty rit and a rit with no registered
     * loader, so the caller cannot tell those two apart.
     */
    override fun loadSplashAd(context: Activity?, rit: String, timeout: Long, width: Int, height: Int, callback: ISplashAdLoadCallback?) {
        Logger.d("AdConfig", "loadSplashAd")
        if (context == null) {
            Logger.d("AdConfig", "context null")
            callback?.onLoadFail(84001)
            return
        }
        if (rit.isEmpty()) {
            Logger.d("AdConfig", "rit empty")
            callback?.onLoadFail(84002)
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(rit)
        if (adLoader == null) {
            callback?.onLoadFail(84002)
            return
        }
        val params = HashMap<String, String>()
        val uniqueId = UUID.randomUUID().toString()
        buildAdExtras()?.let { params.putAll(it) }
        params["jf_req_id"] = uniqueId
        params["media_did"] = AppLogProxy.getDid()
        adLoader.loadSplashAd(context, rit, params, timeout, width, height, SplashLoadForwarder(callback))

    }

    /**
     * Runs the same checks and error codes as loadSplashAd, but calls the loader's
     * preloaded-splash entry and uses its own forwarder.
     */
    override fun preLoadSplashAd(context: Activity?, rit: String, timeout: Long, width: Int, height: Int, callback: ISplashAdLoadCallback?) {
        Logger.d("AdConfig", "loadSplashAd")
        if (context == null) {
            Logger.d("AdConfig", "context null")
            callback?.onLoadFail(84001)
            return
        }
        if (rit.isEmpty()) {
            Logger.d("AdConfig", "rit empty")
            callback?.onLoadFail(84002)
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(rit)
        if (adLoader == null) {
            callback?.onLoadFail(84002)
            return
        }
        val params = HashMap<String, String>()
        val uniqueId = UUID.randomUUID().toString()
        buildAdExtras()?.let { params.putAll(it) }
        params["jf_req_id"] = uniqueId
        params["media_did"] = AppLogProxy.getDid()
        adLoader.loadPreloadedSplashAd(context, rit, params, timeout, width, height, PreloadSplashLoadForwarder(callback))

    }

    /**
     * Empty body: the callback is never invoked, so callers of this entry get no result.
     */
    override fun loadBannerAd(context: Activity?, rit: String?, bannerAdCallback: IBannerAdCallback?) {

    }

    /**
     * Error 81001 means no activity and 81002 an empty rit. If no loader is registered,
     * onBannerStart is still reported, but nothing is loaded and the callback is never called.
     */
    override fun startBannerAd(context: Activity?, adRit: String?, callback: IBannerAdCallback?) {
        Logger.d("AdConfig", "startBannerAd")
        if (context == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onLoadFail(81001, "context null")
            return
        }
        if (adRit.isNullOrEmpty()) {
            Logger.e("AdConfig", "rit id empty")
            callback?.onLoadFail(81002, "rit empty")
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(adRit)
        val reqId = UUID.randomUUID().toString()
        val adExtra = HashMap<String, String>()
        buildAdExtras()?.let { adExtra.putAll(it) }
        adExtra["jf_req_id"] = reqId
        adExtra["media_did"] = AppLogProxy.getDid()
        AdStats.reporter.onBannerStart(adRit)
        // Taken once before loading, so BannerAdForwarder's render times include the load time as
        // well.
        val startTime = SystemClock.elapsedRealtime()
        adLoader?.loadBannerAd(context, adRit, adExtra, BannerAdForwarder(adRit, startTime, callback))

    }

    /**
     * Loads a reward video and shows it as soon as the load succeeds. The double-click check runs
     * before the context check, so during the guard window even a null context gets 80003 instead
     * of 80005.
     */
    override fun startExcitingVideoAdV2(
        context: Context?,
        adRit: String,
        extra: JSONObject?,
        carouselAdsConfig: CarouselAdsConfig?,
        callback: IRewardVideoAdCallback?
    ) {
        Logger.d("AdConfig", "startExcitingVideoAdV2 rit=$adRit")

        // getActivity may return null for a non-activity context, which leads to the 80005 failure
        // below.
        val currentActivity = if (context == null) null else ContextUtils.getActivity(context)
        if (isVideoPlaying) {
            Logger.e("AdConfig", "exciting video ad already on play, avoid double click")
            callback?.onRewardFail(80003, "double click", 0)
            return
        }

        if (context == null || currentActivity == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onRewardFail(80005, "context", 0)
            return
        }

        isVideoPlaying = true
        // The guard lifts after 800 ms even if the load is still running. For example, a second
        // tap at 300 ms is rejected with 80003, while a tap at 900 ms starts another request
        // unless some callback has already cleared the flag.
        mainHandler.postDelayed({ isVideoPlaying = false }, 800L)

        AdEventReporter.reportEvent(null, null, "reward_ad")
        // Read before the add below, so only the first call for a rit sees true.
        val isNewRit = !playedRits.contains(adRit)
        playedRits.add(adRit)

        // This loader is used only by showVideo; loadRewardVideo asks the factory again with the
        // same arguments.
        val adLoader = RewardLoaderFactory.getLoader(currentActivity, adRit)
        // These locals are captured by both nested functions. The load callback sets hitCache and
        // videoCached before showVideo runs, and onShow sets adnName, so an error before show
        // reports an empty adnName.
        var adnName = ""
        val startTime = SystemClock.elapsedRealtime()
        var hitCache = false
        var videoCached = false

        // Maps player events to RewardData types: 3 show, 2 reward verified, 4 click, 5 complete,
        // 6 skip, 7 close, and 8 extra on close for carousel slots. A show error becomes
        // onRewardFail 80001 with SDK code 90041.
        fun showVideo() {
            adLoader.show(adRit, currentActivity, object : RewardVideoEventListener {
                override fun onError(code: Int, message: String, isAgainAd: Boolean) {
                    isVideoPlaying = false
                    Logger.e("AdConfig", "onShowFail:$code $message")
                    // Measured from the start of the whole request, so the show cost includes the
                    // load time.
                    val costTs = SystemClock.elapsedRealtime() - startTime
                    AdStats.reporter.onVideoShowResult(
                        code, adRit, costTs, isAgainAd, hitCache,
                        isNewRit, -1, adnName, videoCached, extra
                    )
                    callback?.onRewardFail(80001, "onVideoError", 90041)
                    AdStats.reporter.onVideoError(80001, code, "onVideoError", adRit)
                }

                override fun onRewardClick(isAgainAd: Boolean) {
                    Logger.d("AdConfig", "onClickBar, isAgainAd = $isAgainAd")
                    callback?.onRewardSuccess(RewardData(4, isAgainAd, hitCache))
                }

                override fun onShow(data: JSONObject?, isAgainAd: Boolean, ecpmInfo: EcpmInfo?) {
                    Logger.d("AdConfig", "onShow, isAgainAd = $isAgainAd")
                    isVideoPlaying = false
                    val costTs = SystemClock.elapsedRealtime() - startTime
                    adnName = ecpmInfo?.adnName ?: ""
                    AdInfoRecorder.recordEcpmInfo(ecpmInfo)
                    // The ecpm is sent only when it is present and not empty.
                    ecpmInfo?.ecpm?.takeIf { it.isNotEmpty() }?.let { EcpmCallbackRegistry.notifyEcpm(adRit, it) }
                    // Reset before each check so that a value left by an earlier show cannot carry
                    // over. A null slot id or carousel list keeps it true.
                    isRewardAd = true
                    ecpmInfo?.slotId?.let {
                        if (carouselAdsConfig?.list?.contains(it) == true) {
                            isRewardAd = false
                        }
                    }
                    Logger.d("AdConfig", "onShow: isReward Ad : $isRewardAd")
                    callback?.onRewardSuccess(RewardData(3, isAgainAd = isAgainAd, hitCache = hitCache, data = data, reward = isRewardAd))
                    // Type 5 is used for stats on reward slots and 9 for carousel slots; onClose
                    // uses the same 9 for its extra report.
                    val traceType = if (isRewardAd) 5 else 9
                    AdStats.reporter.onVideoShowResult(0, adRit, costTs, isAgainAd, hitCache, isNewRit, traceType, adnName, videoCached, extra)
                    AdStats.reporter.onVideoShown(adRit, traceType)
                }

                override fun onRewardVerify(isAgainAd: Boolean) {
                    Logger.d("AdConfig", "onRewardSuccess, isAgainAd = $isAgainAd")
                    callback?.onRewardSuccess(RewardData(2, isAgainAd, hitCache))
                    AdStats.reporter.onVideoRewarded(adRit, isAgainAd, isNewRit, 5, adnName, hitCache, videoCached, extra)
                    AdStats.reporter.onVideoRewardShown(adRit, 5)
                }

                override fun onVideoComplete(isAgainAd: Boolean) {
                    Logger.d("AdConfig", "onVideoComplete, isAgainAd = $isAgainAd")
                    isVideoPlaying = false
                    callback?.onRewardSuccess(RewardData(5, isAgainAd, hitCache))
                }

                override fun onSkipped(isAgainAd: Boolean) {
                    Logger.d("AdConfig", "onSkip, isAgainAd = $isAgainAd")
                    isVideoPlaying = false
                    callback?.onRewardSuccess(RewardData(6, isAgainAd, hitCache))
                }

                override fun onClose(isAgainAd: Boolean) {
                    Logger.d("AdConfig", "onClickClose, isAgainAd = $isAgainAd")
                    isVideoPlaying = false
                    // For a carousel slot the caller receives type 8 and then type 7. Resetting to
                    // true afterwards stops a later close from sending 8 again.
                    if (!isRewardAd) {
                        Logger.d("AdConfig", "onRewardedAdClosed: InterstitialFullAd reward success")
                        callback?.onRewardSuccess(RewardData(8, isAgainAd, hitCache))
                        AdStats.reporter.onVideoRewarded(
                            adRit, isAgainAd, isNewRit, 9, adnName, hitCache,
                            videoCached, extra
                        )
                        AdStats.reporter.onVideoRewardShown(adRit, 9)
                        isRewardAd = true
                    }
                    callback?.onRewardSuccess(RewardData(7, isAgainAd, hitCache))
                }
            })
        }

        // Wraps the caller's callback. A successful load reports type 1 and then calls showVideo
        // straight away, after storing hitCache and videoCached for the show events to use. The
        // type 1 passed on here leaves out videoCached.
        fun loadVideoAd() {
            loadRewardVideo(currentActivity, adRit, object : IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) {
                    isVideoPlaying = false
                    Logger.d("AdConfig", "onSuccess, hitCache = ${rewardData.hitCache}")
                    AdStats.reporter.onVideoLoad(0, adRit, SystemClock.elapsedRealtime()
                            - startTime,
                        rewardData.hitCache, false, isNewRit, rewardData.videoCached)
                    callback?.onRewardSuccess(RewardData(1, false, rewardData.hitCache))
                    hitCache = rewardData.hitCache
                    videoCached = rewardData.videoCached
                    showVideo()
                }

                // Retries have already been handled in RewardVideoLoadCallback, so this sees only
                // the final failure, reported as 80000 with the SDK code.
                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                    isVideoPlaying = false
                    Logger.e("AdConfig", "onFail:$sdkErrorCode $errorMsg")
                    AdStats.reporter.onVideoLoad(sdkErrorCode, adRit, SystemClock.elapsedRealtime()
                            - startTime, false, false, isNewRit, false)
                    callback?.onRewardFail(80000, errorMsg, sdkErrorCode)
                    AdStats.reporter.onVideoError(80000, sdkErrorCode, errorMsg ?: "", adRit)
                }

            }, 0)
        }
        loadVideoAd()

        // The start and request stats are issued after the load call has been made, not before it.
        AdStats.reporter.onVideoStart(adRit, isNewRit)
        AdStats.reporter.onVideoRequest(adRit)
    }

    /**
     * Loads first and renders in a second stage. The rit is checked before the context, so a call
     * with both missing gets 83002. A missing loader gives 83003.
     */
    override fun startNativeExpressAd(context: Activity?, rit: String?, width: Int, height: Int, nativeAdCallback: INativeExpressAdCallback?) {
        Logger.d("AdConfig", "startNativeExpressAd")
        if (rit.isNullOrEmpty()) {
            Logger.d("AdConfig", "rit empty")
            nativeAdCallback?.onAdLoadError(83002, "rit empty")
            return
        }
        if (context == null) {
            Logger.d("AdConfig", "context null")
            nativeAdCallback?.onAdLoadError(83001, "context null")
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(rit)
        if (adLoader == null) {
            Logger.e("AdConfig", "ad_rit = null")
            nativeAdCallback?.onAdLoadError(83003, "ad loader null")
            return
        }
        val uniqueId = UUID.randomUUID().toString()
        val params = HashMap<String, String>()
        buildAdExtras()?.let { params.putAll(it) }
        params["jf_req_id"] = uniqueId
        params["media_did"] = AppLogProxy.getDid()
        val startTime = SystemClock.elapsedRealtime()
        // Written by the load callback and read by the render callback's onAdShow. It stays false
        // unless the load reused a cached ad.
        val loadedFromCache = Ref.BooleanRef()
        AdStats.reporter.onNativeStart(rit)
        // Passes false as the fifth argument, where loadNativeExpressAd passes true. The load
        // callback owns the render callback and starts the render only after a successful load.
        adLoader.loadNativeAd(rit, width, height, params, false, NativeExpressLoadCallback(rit, startTime, loadedFromCache,
            adLoader, context, NativeExpressRenderCallback(nativeAdCallback, rit, loadedFromCache, startTime), nativeAdCallback),
            context)
    }

    /**
     * Error 82001 means no activity and 82002 an empty rit. If no loader is registered,
     * onScreenStart is reported, the call ends there and the callback is never called.
     */
    override fun startScreenAd(context: Activity?, adRit: String?, callback: IScreenAdCallback?) {
        Logger.d("AdConfig", "startScreenAd")
        if (context == null) {
            Logger.e("AdConfig", "context == null")
            callback?.onFail(82001, "context null")
            return
        }
        if (adRit.isNullOrEmpty()) {
            Logger.e("AdConfig", "rit id empty")
            callback?.onFail(82002, "rit empty")
            return
        }
        val adLoader = AdLoaderRegistry.getLoader(adRit)
        val reqId = UUID.randomUUID().toString()
        val adExtra = HashMap<String, String>()
        buildAdExtras()?.let { adExtra.putAll(it) }
        adExtra["jf_req_id"] = reqId
        adExtra["media_did"] = AppLogProxy.getDid()
        AdStats.reporter.onScreenStart(adRit)
        val startTime = SystemClock.elapsedRealtime()
        adLoader?.loadInterstitialAd(context, adRit, adExtra, ScreenAdForwarder(adRit, startTime, callback))

    }

    /**
     * Empty body: the callback is never invoked.
     */
    override fun loadScreenAd(context: Activity?, adRit: String?, callback: IScreenAdCallback?) {

    }

    /**
     * True only when a config exists and both flags are true. Each flag is read through its own
     * getAdConfig call.
     */
    override fun useMediation() = AdConfigHolder.getAdConfig()?.isUseMediation() == true
            && AdConfigHolder.getAdConfig()?.isMediationSdk() == true

    /**
     * Returns a new one-entry map when key info exists, otherwise null. Callers merge it first and
     * then add the request id and device id.
     */
    private fun buildAdExtras(): MutableMap<String, String>? {
        val jfKeyInfo = AbManager.getKeyInfo()
        if (jfKeyInfo != null) {
            val map = HashMap<String, String>()
            map["jf_key_info"] = jfKeyInfo
            return map
        }
        return null
    }

    /**
     * Pure pass-through with no stats. A null callback drops the result.
     */
    private class PreloadSplashLoadForwarder(private val callback: ISplashAdLoadCallback?) : ISplashAdLoadCallback {
        override fun onLoadFail(errorCode: Int) {
            callback?.onLoadFail(errorCode)
        }

        override fun onLoadSuccess(ad: ISplashAd) {
            callback?.onLoadSuccess(ad)
        }
    }

    /**
     * Same pass-through as the preload forwarder, used for the non-preload splash entry.
     */
    private class SplashLoadForwarder(private val callback: ISplashAdLoadCallback?) : ISplashAdLoadCallback {
        override fun onLoadFail(errorCode: Int) {
            callback?.onLoadFail(errorCode)
        }

        override fun onLoadSuccess(ad: ISplashAd) {
            callback?.onLoadSuccess(ad)
        }
    }

    /**
     * Used only by loadNativeExpressAd, so the outcome of that preload reaches no one.
     */
    private class EmptyNativeLoadCallback : AdLoadCallback {
        override fun onError(code: Int, message: String?) {

        }

        override fun onLoaded(cached: Boolean) {

        }

    }

    /**
     * On error it reports load stats and forwards the error. On success it reports load stats,
     * stores the cache flag and starts rendering. The caller is never told directly that the load
     * succeeded; it hears only from the render callbacks.
     */
    private class NativeExpressLoadCallback(
        private val rit: String,
        private val startTime: Long,
        private val loadedFromCache: Ref.BooleanRef,
        private val adLoader: BaseAdLoader,
        private val context: Activity,
        private val renderCallback: NativeAdCallback,
        private val callback: INativeExpressAdCallback?
    ) : AdLoadCallback {
        override fun onError(code: Int, message: String?) {
            AdStats.reporter.onNativeLoad(rit, code, SystemClock.elapsedRealtime() - startTime, false)
            callback?.onAdLoadError(code, message)
        }

        override fun onLoaded(cached: Boolean) {
            AdStats.reporter.onNativeLoad(rit, 0, SystemClock.elapsedRealtime() - startTime, cached)
            // Must be written before renderNativeAd, because the render callback's onAdShow reads
            // this shared ref.
            loadedFromCache.element = cached
            adLoader.renderNativeAd(context, renderCallback)
        }
    }

    private class RewardVideoLoadCallback(
        private val callback: IRewardVideoAdCallback?, private val retryCount: Int,
        private val adConfig: RewardAdConfigImpl, private val context: Context, private val rit: String
    ) :
        RewardLoadCallback {
        /**
         * Unlike the wrapper in startExcitingVideoAdV2, this type 1 event includes videoCached.
         */
        override fun onLoaded(hitCache: Boolean, videoCached: Boolean) {
            Logger.d("AdConfig", "load onSuccess hitCache?$hitCache")
            callback?.onRewardSuccess(RewardData(1, false, hitCache, videoCached))
        }

        override fun onError(code: Int, message: String) {
            Logger.d("AdConfig", "load onLoadFail code = $code" + "  msg=$message")
            // Without excitation settings there is no retry. Example: the first failure checks
            // shouldRetry(0, code); if it passes, a new load starts with count 1 and a new request
            // id, and the next failure checks with 1. Once it returns false, the caller gets 80000
            // with the SDK code.
            if (AdTypeSettings.settings[AdTypeKeys.EXCITATION]?.shouldRetry(retryCount, code) == true) {
                Logger.d("AdConfig", "retry ${retryCount}")
                adConfig.loadRewardVideo(context, rit, callback, retryCount + 1)
            } else {
                callback?.onRewardFail(80000, message, code)
            }
        }

    }

    /**
     * Times every event from startScreenAd. Load success and load failure both go to onScreenLoad,
     * with code 0 or the error code; show goes to onScreenShow; close is forwarded without stats.
     */
    private class ScreenAdForwarder(private val rit: String, private val startTime: Long, private val callback: IScreenAdCallback?) : IScreenAdCallback {

        override fun onAdClose() {
            callback?.onAdClose()
        }

        override fun onAdShow() {
            AdStats.reporter.onScreenShow(rit, 0, SystemClock.elapsedRealtime() - startTime)
            callback?.onAdShow()
        }

        override fun onFail(code: Int, msg: String) {
            AdStats.reporter.onScreenLoad(rit, code, SystemClock.elapsedRealtime() - startTime)
            callback?.onFail(code, msg)
        }

        override fun onLoadSuccess() {
            AdStats.reporter.onScreenLoad(rit, 0, SystemClock.elapsedRealtime() - startTime)
            callback?.onLoadSuccess()
        }

    }

    /**
     * loadedFromCache is read at show time, so it reflects the load result reported before rendering.
     */
    private class NativeExpressRenderCallback(
        private val callback: INativeExpressAdCallback?, private val rit: String
        , private val loadedFromCache: Ref.BooleanRef, private val startTime: Long
    ) : NativeAdCallback {
        /**
         * Render failures and successes are forwarded without stats; only onAdShow is timed.
         */
        override fun onRenderFail(code: Int, message: String?) {
            callback?.onAdRenderError(code, message)
        }

        override fun onRenderSuccess(adView: View, width: Float, height: Float) {
            callback?.onAdRendered(adView, width, height)
        }

        override fun onDislike() {
            callback?.onAdClosed()
        }

        /**
         * The elapsed time runs from startNativeExpressAd, so it covers load, render and the wait
         * until the ad was shown.
         */
        override fun onAdShow() {
            AdStats.reporter.onNativeShow(rit, 0, loadedFromCache.element, SystemClock.elapsedRealtime() - startTime)
            callback?.onAdShow()
        }

        override fun onAdClick() {
            callback?.onAdClick()
        }

    }

    /**
     * Load and render results are both timed from the same start, so a render result of 1500 ms
     * after a 600 ms load means about 900 ms of rendering.
     */
    private class BannerAdForwarder(
        private val rit: String,
        private val startTime: Long,
        private val callback: IBannerAdCallback?
    ) : IBannerAdCallback {
        /**
         * Forwarded without stats.
         */
        override fun onDislikeSelect() {
            callback?.onDislikeSelect()
        }

        override fun onLoadFail(errorCode: Int, errorMsg: String) {
            AdStats.reporter.onBannerLoad(rit, errorCode, SystemClock.elapsedRealtime() - startTime)
            callback?.onLoadFail(errorCode, errorMsg)
        }

        override fun onLoadSuccess() {
            AdStats.reporter.onBannerLoad(rit, 0, SystemClock.elapsedRealtime() - startTime)
            callback?.onLoadSuccess()
        }

        override fun onRenderFail(errorCode: Int) {
            AdStats.reporter.onBannerRender(rit, errorCode, SystemClock.elapsedRealtime() - startTime)
            callback?.onRenderFail(errorCode)
        }

        override fun onRenderSuccess(adView: View) {
            AdStats.reporter.onBannerRender(rit, 0, SystemClock.elapsedRealtime() - startTime)
            callback?.onRenderSuccess(adView)
        }
    }


}
