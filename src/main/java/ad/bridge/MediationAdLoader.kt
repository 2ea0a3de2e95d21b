/*
 * Passes the host's ad requests to LGAdManager's mediation service and turns that service's
 * listeners into the host callback types. A splash load returns a SplashAdWrapper, which the
 * caller later shows and gives a listener. An interstitial is shown as soon as it loads, and
 * banners are refused without any request being made. A native ad is fetched once and kept in
 * nativeAd for up to an hour. Callbacks that arrive while a load is in flight wait in
 * pendingCallbacks and are all answered together. renderNativeAd uses up the cached ad, so a new
 * loadNativeAd is needed before each render.
 */
package ad.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd

class MediationAdLoader(val context: Context) : BaseAdLoader() {

    /**
     * Native load callbacks waiting for an answer. The list is emptied each time they are
     * answered, whether from the cache, on success or on error.
     */
    private val pendingCallbacks = mutableListOf<AdLoadCallback>()
    /**
     * Cached native ad. It is set by a successful load and cleared by renderNativeAd.
     */
    var nativeAd: LGMediationAdNativeAd? = null
    /**
     * Time in milliseconds when nativeAd was loaded. A value of 0 means there is no usable ad, and
     * it is reset at the start of each load and on each render.
     */
    private var loadTimeMillis: Long = 0
    /**
     * True while a native request is outstanding. Concurrent loadNativeAd calls then only queue
     * their callbacks.
     */
    private var loading = false

    companion object {
        //1 小时过期
        private const val NATIVE_AD_EXPIRE_TIMEOUT = 1000 * 60 * 60L
    }

    // ------------------- Splash -------------------
    override fun loadSplashAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback
    ) {
        // The width and height become the expected image size, and the Long timeout is narrowed to
        // Int for the request.
        val adDTO = LGMediationAdSplashAdDTO().apply {
            this.context = context
            this.codeID = rit
            this.expectedImageSize = LGMediationAdBaseConfigAdDTO.ExpectedImageSize(width, height)
            this.isPopDownLoadWindow = true
            this.preLoad = true
            this.timeOut = timeout.toInt()
        }
        LGAdManager.getMediationAdService().loadSplashAd(
            context,
            adDTO,
            object : LGMediationAdService.MediationSplashAdListener {
                // Only the error code reaches the host, and the message is dropped.
                override fun onError(code: Int, message: String?) = callback.onLoadFail(code)
                override fun onSplashAdLoad(ad: LGMediationAdSplashAd) {
                    // The host gets an ISplashAd, and showing it and setting its listener happen
                    // later through the wrapper.
                    callback.onLoadSuccess(SplashAdWrapper(ad))
                }

                override fun onSplashRenderSuccess(ad: LGMediationAdSplashAd) {}
            }
        )
    }

    // ------------------- Banner -------------------
    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IBannerAdCallback?
    ) {
        // No request is made, and a non-null callback always gets code 90045.
        callback?.onLoadFail(90045, "not support")
    }

    // ------------------- Interstitial -------------------
    override fun loadInterstitialAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IScreenAdCallback?
    ) {
        val adDTO = LGMediationAdInterstitialFullAdDTO().apply {
            this.context = context
            this.codeID = rit
            this.mMuted = true
        }
        LGAdManager.getMediationAdService().loadInterstitialFullAd(
            context,
            adDTO,
            object : LGMediationAdService.MediationInterstitialFullAdListener {
                // The load error is passed on with both its code and its message.
                override fun onError(code: Int, message: String) {
                    callback?.onFail(code, message)
                }

                /** Shown as soon as it loads, as OppoAdLoader does; its show and close reach callback, and it is destroyed once closed. */
                override fun onInterstitialFullAdLoad(interstitialFullAd: LGMediationAdInterstitialFullAd) {
                    // If the activity finished while the ad was loading, the ad is not shown into
                    // it and the host gets code 82003 instead.
                    if (context.isDestroyed || context.isFinishing) {
                        callback?.onFail(82003, "host activity destroyed")
                        return
                    }
                    // The interaction callback is set before showing the ad, so the show event
                    // reaches the host.
                    interstitialFullAd.setInteractionCallback(object : LGMediationAdInterstitialFullAd.InteractionCallback {
                        override fun onInterstitialFullShow() { callback?.onAdShow() }
                        override fun onInterstitialFullClick() {}
                        override fun onInterstitialFullClosed() {
                            callback?.onAdClose()
                            interstitialFullAd.destroy()
                        }
                        override fun onSkippedVideo() {}
                        override fun onVideoComplete() {}
                    })
                    interstitialFullAd.showInterstitialFullAd(context)
                    // Success is reported only after the show has been requested.
                    callback?.onLoadSuccess()
                }

                override fun onInterstitialFullCached(interstitialFullAd: LGMediationAdInterstitialFullAd) {}
            }
        )
    }

    // ------------------- Native -------------------
    override fun loadNativeAd(
        rit: String,
        width: Int,
        height: Int,
        userData: Map<String, String>,
        flag: Boolean,
        callback: AdLoadCallback?,
        context: Activity?
    ) {
        // The callback is queued first, so it is answered by a cache hit, by the load already in
        // flight, or by the new load started below.
        if (callback != null) pendingCallbacks.add(callback)
        // This is a cache hit when an ad exists and loaded less than 3,600,000 ms ago. For
        // example, an age of 3,540,000 ms is served with cached=true, while an age of 3,600,000 ms
        // triggers a new request.
        if (nativeAd != null && isCacheValid()) {
            pendingCallbacks.forEach { it.onLoaded(true) }
            pendingCallbacks.clear()
            return
        }
        // The load already in flight will answer the callback just queued.
        if (loading) return
        // The old timestamp is dropped here, so even though nativeAd stays set until a successful
        // load replaces it, isCacheValid treats it as expired.
        loadTimeMillis = 0
        val adDTO = LGMediationAdNativeAdDTO().apply {
            codeID = rit
            adCount = 1
            this.context = context
            // Only the width is passed on, and the height is sent as 0.
            expectedImageSize = LGMediationAdBaseConfigAdDTO.ExpectedImageSize(width, 0)
        }
        // Marks the load in flight before the request, so later calls only queue their callbacks
        // and a synchronous error clears it.
        loading = true
        LGAdManager.getMediationAdService().loadNativeAd(
            context,
            adDTO,
            object : LGMediationAdService.MediationNativeAdListener {
                // Every queued callback gets the error, and loading is cleared so the next call
                // sends a new request.
                override fun onError(code: Int, message: String) {
                    pendingCallbacks.forEach { it.onError(code, message) }
                    pendingCallbacks.clear()
                    loading = false
                }

                // Only the first ad in the list is kept.
                override fun onNativeAdLoad(list: List<LGMediationAdNativeAd>) {
                    if (list.isNotEmpty()) {
                        loadTimeMillis = System.currentTimeMillis()
                        nativeAd = list.first()
                        pendingCallbacks.forEach { it.onLoaded(false) }
                    } else {
                        // An empty result is reported to each callback as error -1.
                        pendingCallbacks.forEach { it.onError(-1, "Load ad return empty data.") }
                    }
                    pendingCallbacks.clear()
                    loading = false
                }
            }
        )
    }

    /**
     * Uses up the cached ad: it binds the callbacks and renders the ad. If there is no cached ad,
     * the callback is never invoked.
     */
    override fun renderNativeAd(activity: Activity, callback: NativeAdCallback?) {
        nativeAd?.let { ad ->
            bindCallbacks(activity, ad, callback)
            ad.render()
        }
        // The cache is cleared even when nativeAd was already null, so the next loadNativeAd
        // always sends a new request.
        loadTimeMillis = 0
        nativeAd = null
    }

    private fun bindCallbacks(
        activity: Activity,
        ad: LGMediationAdNativeAd,
        callback: NativeAdCallback?
    ) {
        // Maps the native ad's events onto the host's NativeAdCallback.
        ad.setNativeCallback(object : LGMediationAdNativeAd.NativeCallback {
            override fun onAdClicked() {
                callback?.onAdClick()
            }

            override fun onAdShow() {
                callback?.onAdShow()
            }

            override fun onRenderFail(view: View?, errorMessage: String?, errorCode: Int) {
                callback?.onRenderFail(errorCode, "Ad view render failed. ${errorMessage ?: ""}")
            }

            // The ad is shown inside a new FrameLayout created on the activity, and that layout is
            // passed to the host together with the rendered size.
            override fun onRenderSuccess(width: Float, height: Float) {
                val frameLayout = FrameLayout(activity)
                ad.showNativeAd(frameLayout)
                callback?.onRenderSuccess(frameLayout, width, height)
            }
        })
        // When the user dislikes the ad, it is destroyed before the host is told, and the
        // position, value and flag arguments are ignored.
        ad.setDislikeCallback(activity, object : LGMediationAdNativeAd.DislikeCallback {
            override fun onClose(position: Int, value: String?, flag: Boolean) {
                ad.destroy()
                callback?.onDislike()
            }
        })
    }

    /**
     * Returns false when loadTimeMillis is 0, because the elapsed time then equals the current
     * epoch time, which is far above one hour.
     */
    private fun isCacheValid(): Boolean {
        val elapsed = System.currentTimeMillis() - loadTimeMillis
        return elapsed < NATIVE_AD_EXPIRE_TIMEOUT
    }

    // ------------------- Preloaded Splash -------------------
    override fun loadPreloadedSplashAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback
    ) {
        // This request is built the same way as in loadSplashAd.
        val adDTO = LGMediationAdSplashAdDTO().apply {
            this.context = context
            this.codeID = rit
            this.expectedImageSize = LGMediationAdBaseConfigAdDTO.ExpectedImageSize(width, height)
            this.isPopDownLoadWindow = true
            this.preLoad = true
            this.timeOut = timeout.toInt()
            // This is the same request as loadSplashAd plus userPreLoad. All results are ignored
            // here.
            this.userPreLoad = true
        }
        LGAdManager.getMediationAdService().loadSplashAd(
            context,
            adDTO,
            object : LGMediationAdService.MediationSplashAdListener {
                override fun onError(code: Int, message: String?) {}
                override fun onSplashAdLoad(ad: LGMediationAdSplashAd) {}
                override fun onSplashRenderSuccess(ad: LGMediationAdSplashAd) {}
            }
        )
    }

    // ------------------- 内部类 -------------------
    class SplashAdWrapper(private val ad: LGMediationAdSplashAd) : ISplashAd {
        override fun destroy() {
            ad.destroy()
        }

        /**
         * The jump and skip flags are local to this call and are captured by the callback, so each
         * setListener call starts from false. At dismiss, skip is checked first: a skip gives SKIP
         * even after a click, a click alone gives JUMP, and neither gives OVER.
         */
        override fun setListener(callback: ISplashAdShowCallback) {
            var jump = false
            var skip = false
            ad.setInteractionCallback(object : LGMediationAdSplashAd.InteractionCallback {
                override fun onAdClicked() {
                    callback.onClick()
                    jump = true
                }

                override fun onAdDismiss() {
                    when {
                        skip -> callback.onClose(ISplashAdShowCallback.CloseType.SKIP)
                        jump -> callback.onClose(ISplashAdShowCallback.CloseType.JUMP)
                        else -> callback.onClose(ISplashAdShowCallback.CloseType.OVER)
                    }
                }

                override fun onAdShow() {
                    callback.onShow()
                }

                override fun onAdSkip() {
                    skip = true
                }
            })
        }

        /**
         * The wrapped ad is shown directly, and setListener should be called beforehand so the
         * events reach the host.
         */
        override fun show(activity: Activity) {
            ad.showSplashAd(activity)
        }
    }

}
