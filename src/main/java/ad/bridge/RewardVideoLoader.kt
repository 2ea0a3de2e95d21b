/*
 * Loads one rewarded video per loader through the mediation ad service and shows it on demand.
 * Callers of load() wait in a shared queue, and a single in-flight request answers all of them. A
 * held ad that still passes isCacheValid() answers them at once. RewardLoadListener records the
 * outcome in the loader's inherited state fields (loading, loadTime, expireTime, cached,
 * cachedTime) and then empties the queue. show() attaches an interaction callback that forwards
 * playback events both to the per-show event listener and to the callback given to the
 * constructor.
 */
package ad.bridge

import android.app.Activity
import android.content.Context
import com.bytedance.pangrowth.reward.api.EcpmInfo
import com.bytedance.pangrowth.reward.helper.AppLogProxy
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd
import ad.core.reward.RewardLoadCallback
import ad.core.reward.RewardVideoAdLoader
import ad.core.reward.RewardVideoEventListener
import java.util.concurrent.CopyOnWriteArrayList

class RewardVideoLoader(rit: String, val callback: AbsExcitingAdEventCallback?) : RewardVideoAdLoader(rit) {

    /**
     * Set only when a load succeeds; show() ignores it once isCacheValid() fails.
     */
    private var rewardVideoAd: LGMediationAdRewardVideoAd? = null

    /**
     * A copy-on-write list lets callbacks be added while the listener iterates, because each loop
     * runs over a snapshot.
     */
    private val callbacks = CopyOnWriteArrayList<RewardLoadCallback>()

    class RewardLoadListener(
        private val rit: String?,
        private val rewardVideoAdLoader: RewardVideoLoader
    ) : LGMediationAdService.MediationRewardVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            Logger.d(
                "OhayooRewardAdLoader",
                "load onError rit $rit  code $code msg $msg"
            )

            rewardVideoAdLoader.loading = false
            rewardVideoAdLoader.loadTime = android.os.SystemClock.elapsedRealtime()
            // Each queued callback gets exactly one result per request. The queue is emptied before
            // the callbacks run, so a load started from a callback (a retry) starts a new queue.
            val queued = rewardVideoAdLoader.callbacks.toList()
            rewardVideoAdLoader.callbacks.clear()
            for (c in queued) {
                c.onError(code, msg ?: "")
            }
        }

        override fun onRewardVideoAdLoad(ad: LGMediationAdRewardVideoAd?) {
            Logger.d("OhayooRewardAdLoader", "load onRewardVideoAdLoad $rit")
            rewardVideoAdLoader.loading = false
            rewardVideoAdLoader.loadTime = android.os.SystemClock.elapsedRealtime()

            if (ad != null) {
                rewardVideoAdLoader.rewardVideoAd = ad
                // Validity is measured in wall-clock time: an ad loaded at time T expires at T +
                // 3,600,000 ms, one hour later.
                rewardVideoAdLoader.expireTime = System.currentTimeMillis() + EXPIRE_TIME
                for (c in rewardVideoAdLoader.callbacks) {
                    // A fresh load reports onLoaded(false, false), whereas a reuse in load()
                    // reports true together with the current cached flag.
                    c.onLoaded(false, false)
                }
            } else {
                for (c in rewardVideoAdLoader.callbacks) {
                    // A success event without an ad object is turned into an error, with code
                    // 90042 and the message "unknown".
                    c.onError(LG_NULL_POINTER, "unknown")
                }
            }
            rewardVideoAdLoader.callbacks.clear()
        }

        override fun onRewardVideoCached(ad: LGMediationAdRewardVideoAd?) {
            Logger.d("OhayooRewardAdLoader", "onRewardVideoCached $rit isReady ${ad?.isReady}")
            // The cached event hands over a new ad object for the held ad, so it counts whenever
            // an ad is held.
            if (ad != null && rewardVideoAdLoader.rewardVideoAd != null) {
                // The cached flag is what load() later reports to callers when it reuses this ad.
                rewardVideoAdLoader.cached = true
                rewardVideoAdLoader.cachedTime = android.os.SystemClock.elapsedRealtime()
            }
        }
    }

    override fun load(
        codeId: String?, context: Context, extra: MutableMap<String, String>?,
        loadListener: RewardLoadCallback?
    ) {
        // The listener is queued before any branch, so it is answered by the reuse path, by the
        // request already in flight, or by the new request.
        loadListener?.let {
            callbacks.add(loadListener)
        }

        // For example, two load() calls made while a valid ad is held both get onLoaded(true,
        // cached) at once, and no request is made.
        if (rewardVideoAd != null && isCacheValid()) {
            for (c in callbacks) {
                c.onLoaded(true, cached)
            }
            callbacks.clear()
            return
        }

        // While a request is in flight, the new listener just waits in the queue; the pending
        // RewardLoadListener will answer it along with the others.
        if (loading) {
            Logger.d("OhayooRewardAdLoader", "is loading ,waiting for previous load callback")
            return
        }

        resetState()

        val dto = LGMediationAdRewardVideoAdDTO()
        dto.context = context
        dto.codeID = codeId
        dto.userID = AppLogProxy.getDid()
        dto.rewardAmount = 1
        dto.rewardName = ""
        dto.videoPlayOrientation = 1
        dto.isPopDownLoadWindow = true
        // loading is set before the request is sent, so a load() made during the call joins the
        // queue instead of starting a second request.
        loading = true
        Logger.d("OhayooRewardAdLoader", "load start rit $codeId")
        requestTime = android.os.SystemClock.elapsedRealtime()
        // A context that is not an Activity is passed to the service as null.
        LGAdManager.getMediationAdService()
            .loadRewardAd(context as? Activity, dto, RewardLoadListener(codeId, this))
    }

    override fun show(rit: String, context: Context, eventListener: RewardVideoEventListener?) {
        // Showing needs an Activity. If none can be resolved from the context, the error is
        // reported and the loader state is left as it is.
        val activity = ContextUtils.getActivity(context)
        if (activity == null) {
            eventListener?.onError(LG_NULL_POINTER, "unknown", false)
            return
        }

        // A held ad that fails isCacheValid() is treated as absent, so the flow falls through to
        // the error branch below.
        var rewardVideoAd: LGMediationAdRewardVideoAd? = this.rewardVideoAd
        if (rewardVideoAd != null && !isCacheValid()) {
            rewardVideoAd = null
        }

        if (rewardVideoAd != null) {
            // The callback is attached before showRewardAd so that the show and reward events
            // raised by showing are delivered.
            rewardVideoAd.setInteractionCallback(object :
                LGMediationAdRewardVideoAd.InteractionCallback {
                override fun onRewardVerify(
                    rewardVerify: Boolean, rewardAmount: Float, rewardName: String?
                ) {
                    if (rewardVerify) {
                        // The event listener hears only successful verifications, while the
                        // constructor callback gets every result with the amount truncated, for
                        // example 1.9 becomes 1.
                        eventListener?.onRewardVerify(false)
                    }
                    callback?.onRewardVerify(rewardVerify, rewardAmount.toInt(), rewardName, rit)
                }

                override fun onRewardedAdShow() {
                    // This reads the loader's field rather than the local ad; if the field is null
                    // at this point, the show event is not forwarded to either listener.
                    if (this@RewardVideoLoader.rewardVideoAd != null) {
                        var ecpmInfo: EcpmInfo? = null
                        val gmAdEcpmInfo = this@RewardVideoLoader.rewardVideoAd?.ecpm

                        // A missing, empty or unparsable ecpm string leaves ecpmInfo null, because
                        // parse errors are swallowed; gm_ecpm is then sent as an empty string.
                        if (gmAdEcpmInfo != null && gmAdEcpmInfo.isNotEmpty()) {
                            try {
                                val ecpm = org.json.JSONObject(gmAdEcpmInfo)
                                val adnName = ecpm.optString("adnName")
                                val slotId = ecpm.optString("slotID")
                                val ecpmPrice = ecpm.optString("ecpm")
                                val adRitType = ecpm.optString("adRitType")

                                ecpmInfo = EcpmInfo(adnName, ecpmPrice, slotId, adRitType)
                            } catch (e: Throwable) {
                            }
                        }
                        // For example, an ecpm JSON with "ecpm":"12.5" yields extraInfo
                        // {"gm_ecpm":"12.5"} and an EcpmInfo built from adnName, ecpm, slotID and
                        // adRitType.
                        val extraInfo = org.json.JSONObject()
                        try {
                            extraInfo.put("gm_ecpm", ecpmInfo?.ecpm ?: "")
                        } catch (e: Throwable) {
                            Logger.d("OhayooRewardAdLoader", "onRewardAdShow parse gmAdEcpmInfo error")
                        }
                        eventListener?.onShow(extraInfo, false, ecpmInfo)
                        callback?.onAdShow(rit)
                    }
                }

                override fun onRewardClick() {
                    eventListener?.onRewardClick(false)
                    callback?.onAdVideoBarClick(rit)
                }

                override fun onRewardedAdClosed() {
                    eventListener?.onClose(false)
                    callback?.onAdClose(rit)
                }

                override fun onVideoComplete() {
                    eventListener?.onVideoComplete(false)
                    callback?.onVideoComplete(rit)
                }

                override fun onVideoError() {
                    eventListener?.onError(LG_MEDIA_VIDEO_ERROR, "onVideoError", false)
                    callback?.onVideoError(rit)
                }

                override fun onSkippedVideo() {
                    eventListener?.onSkipped(false)
                    callback?.onSkippedVideo(rit)
                }
            })

            Logger.d("OhayooRewardAdLoader", "reward ad start show, isReady ${rewardVideoAd.isReady}")
            rewardVideoAd.showRewardAd(activity)
            // resetState() runs as soon as showRewardAd returns; later events still arrive through
            // the callback attached to the local ad object.
            resetState()
        }
        // This is a separate check rather than an else, so it covers both a missing ad and an
        // expired one.
        if (rewardVideoAd == null) {
            eventListener?.onError(LG_NULL_POINTER, "unknown", false)
            resetState()
        }
    }

    companion object {
        // 广告加载成功后的有效期（毫秒）
        private const val EXPIRE_TIME = 3600000L
        /**
         * These are the codes passed to listeners: 90042 for a missing ad or activity, and 90041
         * for a playback error.
         */
        private const val LG_NULL_POINTER = 90042
        private const val LG_MEDIA_VIDEO_ERROR = 90041
    }
}
