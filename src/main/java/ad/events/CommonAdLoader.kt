/*
 * Runs reward-video tasks and passes native express ads through, keeping shared state in one
 * object: the claim dialog, the cached carousel config and the firstEnable gate.
 * startExcitingVideoAdTask refreshes the carousel config, then either plays one ad through
 * SingleAdCallback or starts a carousel. In a carousel, startExcitingVideoCarouselAds plays each
 * ad with a per-ad listener that turns RewardData result codes into AdEventAdapter calls on a
 * single CarouselAdsCallback, which then starts the next ad or closes the session. Verified
 * rewards are claimed with ApiClient.send, whose parser posts the amount and biz_extra to
 * RewardCallbackManager on the main thread. When a run ends, the feedback callbacks write
 * firstEnable, which decides whether the next task may use the carousel.
 */
package ad.events

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.ixdatra.timer.PausableCountdown
import app.ixdatra.timer.TimerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.config.CarouselAdsConfig
import com.bytedance.ug.sdk.luckycat.api.config.IFeedbackCallback
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.ActivityStackUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import kotlin.jvm.internal.Ref
import alvenix.config.AlveNixConfigManager
import alvenix.config.RewardCallbackManager
import alvenix.dialog.LoadingDialog
import app.alvenix.sdk.core.event.EventTracker
import alvenix.task.ApiClient
import alvenix.task.DataCallback
import alvenix.task.JsonParser
import alvenix.task.RequestParams
import alvenix.utils.RewardJsonParser
import org.json.JSONException
import org.json.JSONObject

object CommonAdLoader {

    private const val TAG = "CommonAdLoader"

    /**
     * Toast text shown in two cases: when a single ad fails before any reward was granted, and
     * when a carousel ends on a load failure with no activity tracked.
     */
    private const val FAIL_MESSAGE = "播放失败，请稍后重试"

    /**
     * Placement and size for one native express ad. startNativeExpressAd passes rit, width and
     * height on to the ad config.
     */
    data class NativeExpressAdRequest(
        val rit: String,
        val width: Int,
        val height: Int,
        val enterFrom: String
    )

    /**
     * The callback hears only about a close (onAdClosed) and a successful render (onAdRendered with
     * the view and size). Load and render errors are only logged.
     */
    class NativeExpressAdListener(val callback: ExpressAdViewListener) :
        INativeExpressAdCallback {
        override fun onAdShow() {
            Logger.d(TAG, "onAdShow")
        }

        override fun onAdClick() {
            Logger.d(TAG, "onAdClick")
        }

        override fun onAdClosed() {
            callback.onAdClosed()
            Logger.d(TAG, "onAdClosed")
        }

        override fun onAdLoadError(code: Int, msg: String?) {
            Logger.d(TAG, "onAdLoadError: code = $code , msg = $msg")
        }

        override fun onAdRenderError(code: Int, msg: String?) {
            Logger.d(TAG, "onAdRenderError: code = $code , msg = $msg")
        }

        override fun onAdRendered(adView: View, width: Float, height: Float) {
            Logger.d(TAG, "onAdRendered: Rendered success, width = $width, height = $height")
            callback.onAdRendered(adView, width, height)
        }
    }

    /**
     * When the config manager has no adConfig, the call ends after the log line and callback never
     * hears anything.
     */
    fun startNativeExpressAd(
        context: Activity, adRequest: NativeExpressAdRequest,
        callback: ExpressAdViewListener
    ) {
        Logger.d(TAG, "startNativeExpressAd: startNativeExpressAd")
        AlveNixConfigManager.getInstance().adConfig?.startNativeExpressAd(
            context, adRequest.rit, adRequest.width, adRequest.height,
            NativeExpressAdListener(callback)
        )
    }

    /**
     * Value type for a reward-video request. Two requests are equal when both rit and enterFrom
     * match, and hashCode combines the same two fields as 31 * rit + enterFrom, so it stays
     * consistent with equals.
     */
    class ExcitingVideoAdRequest(val rit: String, val enterFrom: String) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other is ExcitingVideoAdRequest) {
                return rit == other.rit && enterFrom == other.enterFrom
            } else false
        }

        override fun hashCode(): Int {
            return 31 * rit.hashCode() + enterFrom.hashCode()
        }

        override fun toString(): String {
            return "ExcitingVideoAdRequest(rit=$rit, enterFrom=$enterFrom)"
        }
    }

    /**
     * Shared by every ad flow. SingleAdCallback and CarouselAdsCallback show it before a reward
     * request and dismiss and clear it when the request answers. They build a new dialog only for
     * non-reward ads (isRewardAd false), so a reward ad shows a dialog only when one was set
     * through setRewardDialog.
     */
    private var rewardDialog: LoadingDialog? = null

    fun getRewardDialog(): LoadingDialog? {
        return rewardDialog
    }

    /**
     * Lets callers supply the dialog that the next reward-ad claim shows. The claim's answer sets
     * it back to null, so it serves one claim only.
     */
    fun setRewardDialog(dialog: LoadingDialog?) {
        rewardDialog = dialog
    }

    /**
     * Bound to the main looper, so postBizExtra calls RewardCallbackManager on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Three-state gate for carousel mode. It is null until refreshCarouselConfig seeds it from the
     * config's isFirstEnable, and after that each feedback callback's onFinish overwrites it. Only
     * true, together with isCarouselAdsEnable, sends startExcitingVideoAdTask and
     * showRewardVideoAd to the carousel ad id.
     */
    private var firstEnable: Boolean? = null

    /**
     * Carousel config last read from the extra ad config. A refresh that finds no config keeps the
     * previous value. The carousel path reads it with !!.
     */
    private var carouselAdsConfig: CarouselAdsConfig? = null

    /**
     * Passing null lets the next refreshCarouselConfig take isFirstEnable from the config again.
     */
    fun setFirstEnable(firstEnable: Boolean?) {
        this.firstEnable = firstEnable
    }

    /**
     * Given to the feedback call in SingleAdCallback.onEnd. Its result becomes firstEnable, which
     * decides whether the next task may run as a carousel.
     */
    class ExcitingFeedbackCallback : IFeedbackCallback {
        override fun onFinish(isEnable: Boolean) {
            setFirstEnable(isEnable)
        }
    }

    /**
     * Turns the raw result codes of one reward video into AdEventAdapter calls for
     * startExcitingVideoAd. Codes 2 and 8 verify the reward, 3 stores the ecpm info and reports
     * the show, and 7 ends the ad; any other code is only logged. onEnd goes out at most once,
     * from code 7 or from onRewardFail.
     */
    class ExcitingVideoRewardCallback(private val adCallback: AdEventAdapter?) :
        IRewardVideoAdCallback {
        @Volatile
        private var rewardGranted = false

        /**
         * ecpm info of the first show. It goes out with a normal reward and with every onEnd.
         */
        private var rewardEcpm: JSONObject? = null

        /**
         * ecpm info of an award-again show, kept apart so that an award-again reward reports the
         * data of its own show.
         */
        private var rewardAgainEcpm: JSONObject? = null

        /**
         * Makes sure the adapter gets onEnd only once, whether a close comes before a failure or
         * after it.
         */
        private var endNotified = false

        override fun onRewardSuccess(rewardData: RewardData) {
            Logger.d(TAG, "onRewardSuccess $rewardData")
            // Codes 2 and 8 differ only in the isRewardAd flag they pass on: true for 2, false for
            // 8. Both pick the ecpm of the matching show; for example, an award-again reward gets
            // rewardAgainEcpm.
            if (rewardData.resultCode == 2) {
                rewardGranted = true
                adCallback?.onRewardVerify(
                    rewardData.isAwardAgain,
                    if (rewardData.isAwardAgain) rewardAgainEcpm else rewardEcpm,
                    true
                )
            } else if (rewardData.resultCode == 8) {
                rewardGranted = true
                adCallback?.onRewardVerify(
                    rewardData.isAwardAgain,
                    if (rewardData.isAwardAgain) rewardAgainEcpm else rewardEcpm,
                    false
                )
            } else if (rewardData.resultCode == 7) {
                // 广告关闭
                if (!endNotified) {
                    endNotified = true
                    // A close always reports isLoadSuccess true and the first show's ecpm, even
                    // when an award-again show came later.
                    adCallback?.onEnd(rewardGranted, rewardEcpm, true)
                }
            } else if (rewardData.resultCode == 3) {
                // 广告展示, 记录 ecpm 信息
                if (rewardData.isAwardAgain) {
                    rewardAgainEcpm = rewardData.ecpmInfo
                } else {
                    rewardEcpm = rewardData.ecpmInfo
                }
                adCallback?.onAdShow(rewardData.isAwardAgain)
            }
        }

        /**
         * A failure ends the ad with isLoadSuccess false, unless a close has already ended it. The
         * toast is skipped once a reward was granted, so a failure after the reward does not show
         * the failure message.
         */
        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
            Logger.d(TAG, "onRewardFail $errorCode $errorMsg $sdkErrorCode ")
            if (!endNotified) {
                endNotified = true
                adCallback?.onEnd(rewardGranted, rewardEcpm, false)
            }
            if (!rewardGranted) {
                AlveNixConfigManager.getInstance().showToast(
                    AlveNixConfigManager.getInstance().getAppContext(),
                    FAIL_MESSAGE
                )
            }
        }
    }

    /**
     * Starts one reward video with the current carouselAdsConfig, which may be null, and no reward
     * extra. Each call builds a new ExcitingVideoRewardCallback, so the ecpm values and
     * endNotified never carry over between ads.
     */
    fun startExcitingVideoAd(
        context: Context,
        adRequest: ExcitingVideoAdRequest,
        adCallback: AdEventAdapter?
    ) {
        Logger.d(TAG, "startExcitingVideoAd $adRequest")
        AlveNixConfigManager.getInstance().startRewardVideoAd(
            context,
            adRequest.rit,
            null,
            adRequest.enterFrom,
            carouselAdsConfig,
            ExcitingVideoRewardCallback(adCallback)
        )
    }

    /**
     * Loads the config only while the cache is empty. After that the cached value is returned
     * without a re-read, whereas startExcitingVideoAdTask refreshes on every call. Returns null as
     * long as the extra ad config has no carousel config.
     */
    fun getCarouselConfig(): CarouselAdsConfig? {
        if (carouselAdsConfig == null) {
            refreshCarouselConfig()
        }
        return carouselAdsConfig
    }

    /**
     * Replaces the cache only with a non-null config, and seeds firstEnable only while it is null,
     * so a value written by a feedback callback survives later refreshes.
     */
    private fun refreshCarouselConfig() {
        AlveNixConfigManager.getInstance().extraAdConfig?.carouselAdsConfig?.let {
            carouselAdsConfig = it
            if (firstEnable == null) {
                firstEnable = it.isFirstEnable
            }
        }
    }

    /**
     * Hands the request to loadRewardVideoAd. The ad id becomes carouselAdsConfig.adId under the
     * same gate that startExcitingVideoAdTask uses; otherwise adRit is used. No refresh happens
     * first, so the gate reads whatever config is cached.
     */
    fun showRewardVideoAd(
        context: Context,
        adRit: String,
        rewardExtra: JSONObject?,
        callback: IRewardVideoAdCallback
    ) {
        AlveNixConfigManager.getInstance().loadRewardVideoAd(
            context,
            if (firstEnable == true && carouselAdsConfig?.isCarouselAdsEnable == true) {
                // This branch runs only when isCarouselAdsEnable == true, which already requires a
                // non-null config.
                carouselAdsConfig!!.adId
            } else {
                adRit
            },
            rewardExtra, callback
        )
    }

    /**
     * 解析奖励结果并分发 biz_extra
     */
    class RewardDataProcessor : JsonParser<JSONObject?> {
        /**
         * Returns the response unchanged. Its work is the postBizExtra side effect, which sends
         * the reward notification.
         */
        override fun parse(data: JSONObject): JSONObject? {
            postBizExtra(data)
            return data
        }
    }

    /**
     * Tracks that a claim is starting. Only the single-ad path in startExcitingVideoAdTask calls
     * this, while both the single-ad and carousel paths report the result.
     */
    private fun reportTaskDoneRequest(taskName: String) {
        EventTracker.onEvent("inspire_ad_task_done_request", "task_name" to taskName)
    }

    /**
     * code is 0 on success; on failure it is the code handed to DataCallback.onFail.
     */
    private fun reportTaskDoneResult(taskName: String, code: Int) {
        EventTracker.onEvent("inspire_ad_task_done_result", "task_name" to taskName, "code" to code)
    }

    /**
     * Gets the amount from RewardJsonParser and parses the biz_extra string as nested JSON. A
     * missing, empty or malformed biz_extra becomes null. A nonzero amount, for example 100, leads
     * to notifySuccess(100, bizExtra); an amount of 0 leads to notifyFail(90002, "data empty").
     */
    private fun postBizExtra(data: JSONObject) {
        val amount = RewardJsonParser.parseRewardAmount(data)
        val bizExtraText = data.optString("biz_extra")
        var bizExtra: JSONObject? = null
        try {
            if (!TextUtils.isEmpty(bizExtraText)) {
                bizExtra = JSONObject(bizExtraText)
            }
        } catch (e: JSONException) {
            // biz_extra 无法解析时按空处理
        }
        // Both values are computed on the calling thread; only the RewardCallbackManager calls run
        // on the main thread.
        mainHandler.post {
            if (amount != 0) {
                RewardCallbackManager.getInstance().notifySuccess(amount, bizExtra)
            } else {
                RewardCallbackManager.getInstance().notifyFail(90002, "data empty")
            }
        }
    }

    /**
     * Listener for a whole carousel run. It stays in place across ads and receives every ad's
     * events from the per-ad listeners built in startExcitingVideoCarouselAds. Its Ref holders and
     * list are created once in startExcitingVideoCarouselAdsAutoReward and shared by reference, so
     * state written while one ad plays is visible to the next. adCnt counts the ads still to play
     * and starts at totalPlayTimes.
     */
    class CarouselAdsCallback(
        private val hasReward: Ref.BooleanRef, private val rewardRequesting: Ref.BooleanRef,
        private val reward: Ref.BooleanRef, private val adEndNotified: Ref.BooleanRef,
        private val latestAdStartTime: MutableList<Long>, private var activity: Activity?,
        private val nextAdLoaded: Ref.BooleanRef, private val closedByUser: Ref.BooleanRef,
        private val adCnt: Ref.IntRef,
        private val startTime: Long, private val config: CarouselAdsConfig,
        private val adRequest: ExcitingVideoAdRequest, private val adCallback: AdEventListener?,
        private val rewardExtra: JSONObject?, private val context: Context,
        private val adTaskKey: String, private val map: Map<String, String>?,
        private val partnerPrefetch: Boolean) : AdEventAdapter() {

        /**
         * Claims a reward at most once per carousel. hasReward stays true after the first verify,
         * so later ads that also verify are passed neither to adCallback nor to the server. The
         * request body is rewardExtra, or a new object when it is null, with every ecpm key put
         * into it; keys with the same name are overwritten.
         */
        override fun onRewardVerify(isAwardAgain: Boolean, ecpmInfo: JSONObject?, isRewardAd: Boolean) {
            if (!hasReward.element && !rewardRequesting.element) {
                hasReward.element = true
                adCallback?.onRewardVerify(isAwardAgain, ecpmInfo, isRewardAd)
                // Set before sending, so that if the carousel ends while the request is open,
                // onEnd leaves onResult to the request's answer.
                rewardRequesting.element = true
                val data = rewardExtra ?: JSONObject()
                ecpmInfo?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        data.put(key, it.opt(key))
                    }
                }
                if (!isRewardAd) {
                    rewardDialog = LoadingDialog("领奖中", context)
                }
                rewardDialog?.run { show() }
                // CarouselRewardDataProcessor posts the amount and biz_extra through postBizExtra.
                ApiClient.send(
                    RequestParams(
                        adTaskKey, data,
                        isAwardAgain, map
                    ), CarouselRewardDataProcessor(),
                    object : DataCallback<JSONObject> {
                        // onResult is sent here only when the carousel has already closed
                        // (adEndNotified). Otherwise onEnd sends it later and finds reward true.
                        // Together with the check in onEnd, this hands onResult to whichever of
                        // the request and the session end comes last.
                        override fun onSuccess(result: JSONObject?, rewardData: CurrentRewardData?) {
                            rewardRequesting.element = false
                            reward.element = true
                            Logger.d(TAG, "getReward success $result")
                            rewardDialog?.dismiss()
                            rewardDialog = null
                            reportTaskDoneResult(adTaskKey, 0)
                            adCallback?.onReward(isAwardAgain, result)
                            // The wallet service is asked to update only when partnerPrefetch is
                            // set; startExcitingVideoAdTask defaults it to true.
                            if (partnerPrefetch) {
                                ServiceManager.getInstance().getService(IWalletService::class.java)
                                    .notifyUpdateWallet()
                            }
                            if (adEndNotified.element) {
                                adCallback?.onResult(hasReward.element, reward.element)
                            }
                        }

                        // reward stays false, so a later onResult reports a verified but unclaimed
                        // reward: hasReward true, reward false.
                        override fun onFail(code: Int, errMsg: String) {
                            rewardRequesting.element = false
                            reward.element = false
                            Logger.d(TAG, "getReward fail $code $errMsg")
                            rewardDialog?.dismiss()
                            rewardDialog = null
                            AlveNixConfigManager.getInstance()
                                .showToast(AlveNixConfigManager.getInstance().getApplication(), errMsg)
                            reportTaskDoneResult(adTaskKey, code)
                            adCallback?.onClaimFail(isAwardAgain)
                            if (adEndNotified.element) {
                                adCallback?.onResult(hasReward.element, reward.element)
                            }
                        }
                    }
                )
            }
        }

        /**
         * Stores the preload result for the ad after the current one. onAdShow resets it to false
         * at every new show, so onEnd sees only the preload made while the ending ad played.
         */
        override fun onNextAdLoad(isLoadSuccess: Boolean) {
            Logger.d(TAG, "onNextAdLoad: isLoadSuccess = $isLoadSuccess")
            nextAdLoaded.element = isLoadSuccess
        }

        /**
         * The per-ad listeners call onAdClose only on result code 7. This flag marks a close from the
         * ad itself and stops the sequence at the next onEnd, even if the next ad has loaded.
         */
        override fun onAdClose() {
            super.onAdClose()
            closedByUser.element = true
        }

        /**
         * latestAdStartTime gains one entry per show, and only the last entry is read. The
         * activity tracked at the previous show is finished, then the activity on top now is
         * tracked for this ad.
         */
        override fun onAdShow(isAwardAgain: Boolean) {
            latestAdStartTime.add(System.currentTimeMillis())
            activity?.finish()
            nextAdLoaded.element = false
            activity = ActivityStackUtils.getCurrentActivity()
        }

        /**
         * Ends one ad. On a load success, adCnt goes down first, and the next ad starts only if
         * ads remain, the preload succeeded and the ad was not closed by code 7. Otherwise the
         * session closes with feedback, the end report, adCallback.onEnd and adEndNotified, in
         * that order. A load failure closes the session straight away.
         */
        override fun onEnd(rewarded: Boolean, ecpmInfo: JSONObject?, isLoadSuccess: Boolean) {
            // Once the session has closed, late events from the per-ad listeners are ignored.
            if (adEndNotified.element) {
                return
            }

            if (isLoadSuccess) {
                // The prefix decrement makes 0 mean the ended ad was the last. For example, with
                // totalPlayTimes 3, the first end takes adCnt from 3 to 2, the report counts 3 - 2
                // = 1 ad played, and the next call gets index 2.
                if (--adCnt.element != 0 && nextAdLoaded.element && !closedByUser.element) {
                    // 继续播放下一个广告
                    CarouselAdReporter.reportCarouselShowing(
                        carouselAdsConfig!!.totalPlayTimes, adRequest.rit,
                        carouselAdsConfig!!.playStyle,
                        carouselAdsConfig!!.totalPlayTimes - adCnt.element, "video_complete"
                    )
                    startExcitingVideoCarouselAds(context, adRequest, this, adCnt.element)
                } else {
                    // Drops the reference to the last ad's activity without finishing it.
                    activity = null
                    // duration spans the whole session, measured from startTime set before the
                    // first ad.
                    val duration = System.currentTimeMillis() - startTime

                    // lastTime is the time since the most recent ad show (onAdShow). It is 0 when no
                    // show was recorded.
                    val lastTime = if (latestAdStartTime.isNotEmpty()) {
                        System.currentTimeMillis() - latestAdStartTime.last()
                    } else 0L
                    Logger.d(
                        TAG, "onEnd: total play time = $duration , adCnt = ${
                            config.totalPlayTimes - adCnt.element
                        }, " +
                                "last ad play time = $lastTime , isLoadSuccess = $isLoadSuccess"
                    )
                    // CarouselFeedbackCallback turns the feedback answer into firstEnable for the
                    // next task. The played count is totalPlayTimes - adCnt: 3 - 0 = 3 after the
                    // last of three ads, or 3 - 2 = 1 when a close ends the first one.
                    config.excitingAdFeedback?.realTimeExcitingAdFeedback(
                        duration, reward.element,
                        lastTime,
                        config.totalPlayTimes - adCnt.element, 99, adRequest.rit,
                        CarouselFeedbackCallback()
                    )
                    CarouselAdReporter.reportCarouselEnd(
                        carouselAdsConfig!!.totalPlayTimes, adRequest.rit,
                        carouselAdsConfig!!.playStyle,
                        carouselAdsConfig!!.totalPlayTimes - adCnt.element, lastTime, reward.element,
                        carouselAdsConfig!!.playTime, duration,
                    )
                    adCallback?.onEnd(rewarded, ecpmInfo)
                    adEndNotified.element = true
                    // While a reward request is still open, its answer sends onResult instead,
                    // because it sees adEndNotified set.
                    if (!rewardRequesting.element) {
                        adCallback?.onResult(hasReward.element, reward.element)
                    }
                }
            } else {
                // adCnt was not decremented for the ad that failed to load, so + 1 counts that ad.
                // With totalPlayTimes 3 and one finished ad, adCnt is 2 and the failed second ad
                // is reported as 3 - 2 + 1 = 2.
                CarouselAdReporter.reportCarouselShowing(
                    carouselAdsConfig!!.totalPlayTimes, adRequest.rit,
                    carouselAdsConfig!!.playStyle,
                    carouselAdsConfig!!.totalPlayTimes - adCnt.element + 1, "ad_load_failed"
                )
                // Marked closed before the reports, so a repeated failure event from the same ad
                // stops at the first check.
                adEndNotified.element = true
                val duration = System.currentTimeMillis() - startTime
                val lastTime = if (latestAdStartTime.isNotEmpty()) {
                    System.currentTimeMillis() - latestAdStartTime.last()
                } else 0L
                Logger.d(
                    TAG, "onEnd: total play time = $duration , adCnt = ${
                        config.totalPlayTimes - adCnt.element
                    }, " +
                            "last ad play time = $lastTime , isLoadSuccess = $isLoadSuccess"
                )
                config.excitingAdFeedback?.realTimeExcitingAdFeedback(
                    duration, reward.element,
                    lastTime,
                    config.totalPlayTimes - adCnt.element, 99, adRequest.rit,
                    CarouselLoadFailFeedbackCallback()
                )
                CarouselAdReporter.reportCarouselEnd(
                    carouselAdsConfig!!.totalPlayTimes,
                    adRequest.rit, carouselAdsConfig!!.playStyle,
                    carouselAdsConfig!!.totalPlayTimes - adCnt.element, lastTime, reward.element,
                    carouselAdsConfig!!.playTime, duration
                )
                adCallback?.onEnd(rewarded, ecpmInfo)
                // When no activity was tracked, for example because no ad of this run reached
                // onAdShow, onResult goes out whatever the reward request state and the failure
                // toast shows. Otherwise the tracked reference is dropped and onResult waits for
                // any open request.
                if (activity == null) {
                    adCallback?.onResult(hasReward.element, reward.element)
                    AlveNixConfigManager.getInstance()
                        .showToast(AlveNixConfigManager.getInstance().getAppContext(), FAIL_MESSAGE)
                } else {
                    activity = null
                    if (!rewardRequesting.element) {
                        adCallback?.onResult(hasReward.element, reward.element)
                    }
                }
            }
        }
    }

    /**
     * 自动完成任务的广告调用
     * @param adRequest Unit ID 与业务标识 enterFrom
     * @param adTaskKey 奖励任务标识
     * @param extraConfig 奖励请求的附加信息
     */
    fun startExcitingVideoAdTask(
        context: Context, adRequest: ExcitingVideoAdRequest,
        adTaskKey: String, extraConfig: Map<String, String>?, isPre: Boolean,
        callback: AdEventListener? = null, partnerPrefetch: Boolean = true, rewardExtra: JSONObject? = null
    ) {
        // Refreshes on every task, so a config that has appeared since the last call is picked up;
        // firstEnable is seeded only while it is null.
        refreshCarouselConfig()
        // Carousel mode needs firstEnable true, carousel enabled and totalPlayTimes above 0. The
        // carousel request swaps in carouselAdsConfig.adId, keeps enterFrom and does not pass
        // isPre on. A totalPlayTimes of 0 or less falls through to a single ad.
        if (firstEnable == true && carouselAdsConfig?.isCarouselAdsEnable == true) {
            if (carouselAdsConfig!!.totalPlayTimes > 0) {
                Logger.d(TAG, "startExcitingVideoAdAutoReward:  is carousel ads enable")
                startExcitingVideoCarouselAdsAutoReward(
                    context, ExcitingVideoAdRequest(
                        carouselAdsConfig!!.adId, adRequest.enterFrom
                    ), adTaskKey, extraConfig, callback, partnerPrefetch, rewardExtra
                )
                return
            }
        }
        Logger.d(TAG, "startExcitingVideoAd $adRequest $adTaskKey, $extraConfig, $isPre")
        reportTaskDoneRequest(adTaskKey)
        // adCnt starts at 1 for the ad itself. Each reward request adds 1, and each answer or the
        // ad's onEnd takes 1 away, so onResult waits for the ad to end and every request to
        // answer. Example: 1 becomes 2 at verify, 1 after the answer, 0 at onEnd.
        val adCnt = Ref.IntRef()
        adCnt.element = 1
        val hasReward = Ref.BooleanRef()
        hasReward.element = false
        val reward = Ref.BooleanRef()
        reward.element = false
        // rewardAd starts true, so onEnd sends feedback even when no verify came. A verify with
        // isRewardAd false turns that feedback off.
        val rewardAd = Ref.BooleanRef()
        rewardAd.element = true
        val startTime = System.currentTimeMillis()
        startExcitingVideoAd(
            context, adRequest,
            SingleAdCallback(
                callback, hasReward,
                rewardAd, context, isPre, adCnt, rewardExtra, adTaskKey,
                extraConfig, reward, partnerPrefetch, startTime, adRequest
            )
        )
    }

    /**
     * Listener for the single-ad path, sharing its Ref holders with startExcitingVideoAdTask. It
     * differs from CarouselAdsCallback in that it claims on every verify except an award-again in
     * pre mode. So an ad that verifies a normal and then an award-again reward sends two requests
     * when isPre is false.
     */
    class SingleAdCallback(
        private val adCallback: AdEventListener?,
        private val hasReward: Ref.BooleanRef, private val rewardAd: Ref.BooleanRef, private val context: Context,
        private val isPre: Boolean,
        private val adCnt: Ref.IntRef,
        private val rewardExtra: JSONObject?, private val adTaskKey: String,
        private val configExtra: Map<String, String>?,
        private val reward: Ref.BooleanRef, private val partnerPrefetch: Boolean,
        private val startTime: Long, private val adRequest: ExcitingVideoAdRequest) : AdEventAdapter() {

        override fun onAdShow(isAwardAgain: Boolean) {
            super.onAdShow(isAwardAgain)
            adCallback?.onAdShow(isAwardAgain)
        }

        override fun onRewardVerify(isAwardAgain: Boolean, ecpmInfo: JSONObject?, isRewardAd: Boolean) {
            adCallback?.onRewardVerify(isAwardAgain, ecpmInfo, isRewardAd)
            // hasReward stays true once set, while rewardAd follows the latest verify.
            hasReward.element = true
            rewardAd.element = isRewardAd
            // The server request is skipped only for an award-again callback in pre mode. adCnt
            // then stays unchanged, so that callback does not hold back onResult. The claiming
            // dialog shows only while a request runs (its answer closes it).
            if (!isAwardAgain || !isPre) {
                if (!isRewardAd) {
                    rewardDialog = LoadingDialog("领奖中", context)
                }
                rewardDialog?.run { show() }
                adCnt.element++
                val data = rewardExtra ?: JSONObject()
                ecpmInfo?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        data.put(key, it.opt(key))
                    }
                }
                ApiClient.send(
                    RequestParams(adTaskKey, data, isAwardAgain, configExtra),
                    RewardDataProcessor(),
                    object : DataCallback<JSONObject> {
                        // The toast with parsed content shows only for a reward ad with a non-null
                        // result. onResult is sent here only if onEnd has already run and no other
                        // request is open, i.e. adCnt has reached 0.
                        override fun onSuccess(result: JSONObject?, rewardData: CurrentRewardData?) {
                            adCnt.element--
                            reward.element = true
                            Logger.d(TAG, "getReward success $result")
                            rewardDialog?.dismiss()
                            rewardDialog = null
                            if (result != null && isRewardAd) {
                                val content = RewardJsonParser.parseToastContent(result)
                                AlveNixConfigManager.getInstance().showAlveNixToast(
                                    AlveNixConfigManager.getInstance().getApplication(), content
                                )
                            }
                            reportTaskDoneResult(adTaskKey, 0)
                            adCallback?.onReward(isAwardAgain, result)
                            if (partnerPrefetch) {
                                ServiceManager.getInstance().getService(IWalletService::class.java)
                                    .notifyUpdateWallet()
                            }
                            if (adCnt.element <= 0) {
                                adCallback?.onResult(hasReward.element, reward.element)
                            }
                        }

                        // reward is left unchanged, so an earlier successful claim still counts in
                        // onResult.
                        override fun onFail(code: Int, errMsg: String) {
                            adCnt.element--
                            Logger.d(TAG, "getReward fail $code $errMsg")
                            rewardDialog?.dismiss()
                            rewardDialog = null
                            AlveNixConfigManager.getInstance()
                                .showToast(AlveNixConfigManager.getInstance().getApplication(), errMsg)
                            reportTaskDoneResult(adTaskKey, code)
                            adCallback?.onClaimFail(isAwardAgain)
                            if (adCnt.element <= 0) {
                                adCallback?.onResult(hasReward.element, reward.element)
                            }
                        }
                    }
                )
            }
        }

        /**
         * Takes 1 off the count for the ad itself. Feedback goes out only while rewardAd is true,
         * using the full duration as both the total and the last time, and a count of 1 on load
         * success or 0 otherwise. ExcitingFeedbackCallback then writes firstEnable. The call goes
         * through carouselAdsConfig, so no feedback is sent while that is null.
         */
        override fun onEnd(rewarded: Boolean, ecpmInfo: JSONObject?, isLoadSuccess: Boolean) {
            adCnt.element--
            if (rewardAd.element) {
                val duration = System.currentTimeMillis() - startTime
                carouselAdsConfig?.excitingAdFeedback?.realTimeExcitingAdFeedback(
                    duration, reward.element,
                    duration, if (isLoadSuccess) 1 else 0, 5, adRequest.rit,
                    ExcitingFeedbackCallback()
                )
            }

            adCallback?.onEnd(rewarded, ecpmInfo, isLoadSuccess)
            // Here onResult gets the ad's own rewarded flag, while the request callbacks pass
            // hasReward.
            if (adCnt.element <= 0) {
                adCallback?.onResult(rewarded, reward.element)
            }
        }

    }

    /**
     * Behaves like RewardDataProcessor; CarouselAdsCallback.onRewardVerify hands it to
     * ApiClient.send.
     */
    class CarouselRewardDataProcessor : JsonParser<JSONObject?> {
        override fun parse(data: JSONObject): JSONObject? {
            postBizExtra(data)
            return data
        }
    }

    /**
     * Passed with the feedback sent when a carousel ends without a load failure; it stores
     * isEnable as firstEnable.
     */
    class CarouselFeedbackCallback : IFeedbackCallback {
        override fun onFinish(isEnable: Boolean) {
            setFirstEnable(isEnable)
        }
    }

    /**
     * Passed with the feedback sent when a carousel ends on a load failure; it also only stores
     * isEnable as firstEnable.
     */
    class CarouselLoadFailFeedbackCallback : IFeedbackCallback {
        override fun onFinish(isEnable: Boolean) {
            setFirstEnable(isEnable)
        }
    }

    /**
     * Does nothing when carouselAdsConfig is null. Otherwise it builds the session state once,
     * with adCnt at totalPlayTimes and every flag false, reports the start, and plays the first ad
     * with index equal to the total; for three ads that is 3.
     */
    private fun startExcitingVideoCarouselAdsAutoReward(
        context: Context, adRequest: ExcitingVideoAdRequest,
        adTaskKey: String, extraConfig: Map<String, String>?, callback: AdEventListener?,
        partnerPrefetch: Boolean, rewardExtra: JSONObject?
    ) {
        carouselAdsConfig?.run {
            val adCnt = Ref.IntRef()
            adCnt.element = this.totalPlayTimes
            val hasReward = Ref.BooleanRef()
            hasReward.element = false
            val rewardRequesting = Ref.BooleanRef()
            rewardRequesting.element = false
            val reward = Ref.BooleanRef()
            reward.element = false
            // The first ad has no earlier activity to finish; CarouselAdsCallback.onAdShow fills
            // this in at each show.
            val activity: Activity? = null
            val nextAdLoaded = Ref.BooleanRef()
            nextAdLoaded.element = false
            val adEndNotified = Ref.BooleanRef()
            adEndNotified.element = false
            val closedByUser = Ref.BooleanRef()
            closedByUser.element = false
            val startTime = System.currentTimeMillis()
            val latestAdStartTime = ArrayList<Long>()
            // The start report gives adCnt before any ad has played, which equals totalPlayTimes.
            CarouselAdReporter.reportCarouselStart(
                adCnt.element, adRequest.rit,
                carouselAdsConfig?.playStyle ?: 0, carouselAdsConfig!!.playTime
            )
            Logger.d(TAG, "startExcitingVideoCarouselAdsAutoReward:  total adCount = ${adCnt.element}")
            startExcitingVideoCarouselAds(
                context, adRequest,
                CarouselAdsCallback(
                    hasReward, rewardRequesting, reward, adEndNotified,
                    latestAdStartTime, activity,
                    nextAdLoaded, closedByUser, adCnt, startTime,
                    this, adRequest, callback, rewardExtra, context, adTaskKey,
                    extraConfig, partnerPrefetch
                ),
                adCnt.element,
            )
        }
    }

    /**
     * Plays one carousel ad, with a per-ad listener chosen by playStyle. Each listener has its own
     * closed flag, so it sends onEnd at most once. Unless this is the last ad, it preloads the
     * next ad when this one shows and reports the result through onNextAdLoad. The styles differ
     * in what can end an ad early: code 5 or a countdown in the normal style, a countdown for
     * every ad by time, and the reward verify or a countdown when ending on reward verify.
     */
    private fun startExcitingVideoCarouselAds(
        context: Context, adRequest: ExcitingVideoAdRequest,
        adCallback: AdEventAdapter?, index: Int
    ) {
        // index 为剩余广告数, 为 1 时是最后一个广告
        val isLast = index == 1
        // The logged position is total - index + 1: total 3 and index 3 gives ad 1. When the
        // config is null, 3 is used as the total.
        Logger.d(
            TAG, "startExcitingVideoCarouselAds, ad_index = ${(carouselAdsConfig?.totalPlayTimes ?: 3) - index + 1}" +
                    ", adRequest = $adRequest"
        )
        when (carouselAdsConfig?.playStyle) {
            CarouselAdsConfig.PLAY_STYLE_NORMAL -> {
                // Shared by the listener and the timer, so a close can cancel a countdown that is
                // still running.
                var countdown: PausableCountdown? = null
                AlveNixConfigManager.getInstance().startRewardVideoAd(
                    context, adRequest.rit, null, adRequest.enterFrom,
                    carouselAdsConfig,
                    object : IRewardVideoAdCallback {
                        // Set by codes 2 and 8 and passed with every onEnd this ad sends.
                        private var rewarded = false
                        private var ecpmInfo: JSONObject? = null
                        private var closed: Boolean = false
                        private var nextAdLoadSuccess: Boolean = false
                        // True until code 3 supplies the real value. Only a non-reward ad starts
                        // the countdown.
                        private var isRewardAd: Boolean = true

                        // Ends the ad with isLoadSuccess false, which makes CarouselAdsCallback
                        // close the whole session.
                        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                            Logger.d(
                                TAG,
                                "onRewardFail $errorCode $errorMsg $sdkErrorCode "
                            )
                            if (!closed) {
                                closed = true
                                adCallback?.onEnd(rewarded, ecpmInfo, false)
                            }
                        }

                        override fun onRewardSuccess(rewardData: RewardData) {
                            Logger.d(
                                TAG,
                                "onRewardSuccess $rewardData"
                            )
                            when (rewardData.resultCode) {
                                7 -> {
                                    if (!closed) {
                                        closed = true
                                        // click_close is reported only on the last ad or when the
                                        // next ad had loaded. The position is total - index + 1;
                                        // for example, total 3 and index 2 gives 2.
                                        if (isLast || nextAdLoadSuccess) {
                                            CarouselAdReporter.reportCarouselShowing(
                                                carouselAdsConfig!!.totalPlayTimes,
                                                adRequest.rit, carouselAdsConfig!!.playStyle,
                                                carouselAdsConfig!!.totalPlayTimes - index + 1,
                                                "click_close"
                                            )
                                        }
                                        // onAdClose must run before onEnd. It sets closedByUser, and
                                        // CarouselAdsCallback.onEnd reads that flag to decide
                                        // whether to start the next ad.
                                        adCallback?.onAdClose()
                                        // The countdown is cancelled after onAdClose and before
                                        // onEnd, so its onFinish can no longer send a second end.
                                        countdown?.cancel()
                                        countdown = null
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                    }
                                }

                                // The ecpm passed is the one stored at code 3 of this ad; it stays
                                // null when no show code came first.
                                2 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, true)
                                }

                                8 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, false)
                                }

                                3 -> {
                                    isRewardAd = rewardData.isRewardAd
                                    ecpmInfo = rewardData.ecpmInfo
                                    adCallback?.onAdShow(rewardData.isAwardAgain)
                                    Logger.d(
                                        TAG, "onAdShow: is rewardAd = ${rewardData.isRewardAd}"
                                    )
                                    // Nothing is preloaded for the last ad. nextAdLoadSuccess
                                    // therefore stays false, and neither the countdown nor code 5
                                    // can end it early.
                                    if (!isLast) {
                                        if (!isRewardAd) {
                                            // A playTime of 0 falls back to 5000 ms, while a
                                            // configured 8000 runs for 8 s. The countdown ticks
                                            // every 1000 ms and onTick does nothing.
                                            val playTime = if (carouselAdsConfig!!.playTime != 0L) {
                                                carouselAdsConfig!!.playTime
                                            } else {
                                                5000L
                                            }
                                            countdown = PausableCountdown(
                                                playTime, 1000L,
                                                object : TimerCallback {
                                                    override fun onTick(millisUntilFinished: Long) {

                                                    }

                                                    // When time runs out, the ad ends only if the next
                                                    // ad is ready. Otherwise it keeps playing until a
                                                    // close, a failure or code 5 ends it.
                                                    override fun onFinish() {
                                                        if (!closed && nextAdLoadSuccess) {
                                                            closed = true
                                                            adCallback?.onEnd(rewarded, ecpmInfo)
                                                        }
                                                        countdown?.cancel()
                                                        countdown = null
                                                    }
                                                }
                                            )
                                            countdown?.start()
                                        }
                                        // 预加载下一个广告
                                        AlveNixConfigManager.getInstance().loadRewardVideoAd(
                                            context, adRequest.rit, JSONObject(),
                                            object : IRewardVideoAdCallback {
                                                override fun onRewardSuccess(rewardData: RewardData) {
                                                    // This flag is local to the current ad's listener.
                                                    // onNextAdLoad copies the result into
                                                    // CarouselAdsCallback.nextAdLoaded.
                                                    nextAdLoadSuccess = true
                                                    adCallback?.onNextAdLoad(true)
                                                }

                                                override fun onRewardFail(
                                                    errorCode: Int,
                                                    errorMsg: String?,
                                                    sdkErrorCode: Int
                                                ) {
                                                    // A failed preload is reported with this ad's
                                                    // position and leaves nextAdLoadSuccess false. This
                                                    // ad can then end only by a close or a failure, and
                                                    // CarouselAdsCallback closes the session because
                                                    // nextAdLoaded is false.
                                                    CarouselAdReporter.reportCarouselShowing(
                                                        carouselAdsConfig!!.totalPlayTimes,
                                                        adRequest.rit, carouselAdsConfig!!.playStyle,
                                                        carouselAdsConfig!!.totalPlayTimes - index + 1,
                                                        "next_ad_load_failed"
                                                    )
                                                    adCallback?.onNextAdLoad(false)
                                                }

                                            }
                                        )
                                    }
                                }

                                // Code 5 ends a non-last ad early once the next ad has loaded. The
                                // adapter receives onEnd before closed is set.
                                5 -> {
                                    if (!isLast && nextAdLoadSuccess && !closed) {
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                        closed = true
                                    }
                                }

                                else -> {
                                }
                            }
                        }

                    }
                )
            }
            // Every non-last ad gets the countdown in this style, reward ads included, and
            // isRewardAd is not tracked.
            CarouselAdsConfig.PLAY_STYLE_BY_TIME -> {
                var countdown: PausableCountdown? = null
                AlveNixConfigManager.getInstance().startRewardVideoAd(
                    context, adRequest.rit, null, adRequest.enterFrom, carouselAdsConfig,
                    object: IRewardVideoAdCallback{
                        private var rewarded = false
                        private var ecpmInfo: JSONObject? = null
                        private var closed: Boolean = false
                        private var nextAdLoadSuccess: Boolean = false
                        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                            Logger.d(
                                TAG, "onRewardFail $errorCode $errorMsg $sdkErrorCode "
                            )
                            // As in the normal style, a failure ends the ad with isLoadSuccess
                            // false and closes the session.
                            if (!closed) {
                                closed = true
                                adCallback?.onEnd(rewarded, ecpmInfo, false)
                            }
                        }

                        override fun onRewardSuccess(rewardData: RewardData) {
                            Logger.d(
                                TAG, "onRewardSuccess $rewardData"
                            )
                            when (rewardData.resultCode) {
                                7 -> {
                                    if (!closed) {
                                        closed = true
                                        if (isLast || nextAdLoadSuccess) {
                                            CarouselAdReporter.reportCarouselShowing(
                                                carouselAdsConfig!!.totalPlayTimes, adRequest.rit,
                                                carouselAdsConfig!!.playStyle,
                                                carouselAdsConfig!!.totalPlayTimes - index + 1, "click_close"
                                            )
                                        }
                                        // In this style onEnd goes out before the countdown is
                                        // cancelled, while onAdClose still comes first.
                                        adCallback?.onAdClose()
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                        countdown?.cancel()
                                        countdown = null
                                    }
                                }
                                2 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, true)
                                }

                                8 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, false)
                                }

                                3 -> {
                                    ecpmInfo = rewardData.ecpmInfo
                                    adCallback?.onAdShow(rewardData.isAwardAgain)
                                    Logger.d(
                                        TAG, "onAdShow: is rewardAd = ${rewardData.isRewardAd}"
                                    )
                                    // The countdown and the preload start together here. If the
                                    // preload is slower than playTime, onFinish finds
                                    // nextAdLoadSuccess false and the ad plays on.
                                    if (!isLast) {
                                        val playTime = if (carouselAdsConfig!!.playTime != 0L) {
                                            carouselAdsConfig!!.playTime
                                        } else {
                                            5000L
                                        }
                                        countdown = PausableCountdown(
                                            playTime, 1000L,
                                            object : TimerCallback {
                                                override fun onTick(millisUntilFinished: Long) {

                                                }

                                                // closed keeps a close that arrives after this
                                                // onFinish from sending a second onEnd.
                                                override fun onFinish() {
                                                    if (!closed && nextAdLoadSuccess) {
                                                        closed = true
                                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                                    }
                                                    countdown?.cancel()
                                                    countdown = null
                                                }
                                            }
                                        )
                                        countdown?.start()
                                        // 预加载下一个广告
                                        AlveNixConfigManager.getInstance().loadRewardVideoAd(
                                            context, adRequest.rit, JSONObject(),
                                            object : IRewardVideoAdCallback {
                                                override fun onRewardSuccess(rewardData: RewardData) {
                                                    nextAdLoadSuccess = true
                                                    adCallback?.onNextAdLoad(true)
                                                }

                                                override fun onRewardFail(
                                                    errorCode: Int,
                                                    errorMsg: String?,
                                                    sdkErrorCode: Int
                                                ) {
                                                    // The failure report uses this ad's position, like
                                                    // the other styles.
                                                    CarouselAdReporter.reportCarouselShowing(
                                                        carouselAdsConfig!!.totalPlayTimes,
                                                        adRequest.rit, carouselAdsConfig!!.playStyle,
                                                        carouselAdsConfig!!.totalPlayTimes - index + 1,
                                                        "next_ad_load_failed"
                                                    )
                                                    adCallback?.onNextAdLoad(false)
                                                }

                                            }
                                        )
                                    }
                                }

                                else -> {

                                }
                            }
                        }

                    }
                )
            }
            // A non-last ad may end as soon as its reward is verified and the next ad has loaded.
            // Non-reward ads also get the countdown.
            CarouselAdsConfig.PLAY_STYLE_ON_REWARD_VERIFIED -> {
                var countdown: PausableCountdown? = null
                AlveNixConfigManager.getInstance().startRewardVideoAd(
                    context, adRequest.rit, null, adRequest.enterFrom,
                    carouselAdsConfig,
                    object : IRewardVideoAdCallback {
                        private var rewarded = false
                        private var ecpmInfo: JSONObject? = null
                        private var closed: Boolean = false
                        private var nextAdLoadSuccess: Boolean = false
                        private var isRewardAd: Boolean = true

                        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                            Logger.d(
                                TAG, "onRewardFail $errorCode $errorMsg $sdkErrorCode "
                            )
                            // As in the other styles, a failure ends the ad with isLoadSuccess
                            // false and closes the session.
                            if (!closed) {
                                closed = true
                                adCallback?.onEnd(rewarded, ecpmInfo, false)
                            }
                        }

                        override fun onRewardSuccess(rewardData: RewardData) {
                            Logger.d(
                                TAG, "onRewardSuccess $rewardData"
                            )
                            when (rewardData.resultCode) {
                                7 -> {
                                    if (!closed) {
                                        closed = true
                                        if (isLast || nextAdLoadSuccess) {
                                            CarouselAdReporter.reportCarouselShowing(
                                                carouselAdsConfig!!.totalPlayTimes, adRequest.rit,
                                                carouselAdsConfig!!.playStyle,
                                                carouselAdsConfig!!.totalPlayTimes - index + 1, "click_close"
                                            )
                                        }
                                        adCallback?.onAdClose()
                                        countdown?.cancel()
                                        countdown = null
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                    }
                                }

                                2 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, true)
                                    // onRewardVerify runs before onEnd, so the reward request is already
                                    // under way when the carousel moves to the next ad.
                                    if (!isLast && nextAdLoadSuccess && !closed) {
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                        closed = true
                                    }
                                }

                                // Code 8 ends the ad early under the same conditions as code 2,
                                // and passes isRewardAd false to the verify.
                                8 -> {
                                    rewarded = true
                                    adCallback?.onRewardVerify(rewardData.isAwardAgain, ecpmInfo, false)
                                    if (!isLast && nextAdLoadSuccess && !closed) {
                                        adCallback?.onEnd(rewarded, ecpmInfo)
                                        closed = true
                                    }
                                }

                                3 -> {
                                    isRewardAd = rewardData.isRewardAd
                                    ecpmInfo = rewardData.ecpmInfo
                                    adCallback?.onAdShow(rewardData.isAwardAgain)
                                    Logger.d(
                                        TAG, "onAdShow: is rewardAd = ${rewardData.isRewardAd}"
                                    )
                                    if (!isLast) {
                                        // Reward ads get no countdown here, because their verify
                                        // can end them early instead.
                                        if (!isRewardAd) {
                                            val playTime = if (carouselAdsConfig!!.playTime != 0L) {
                                                carouselAdsConfig!!.playTime
                                            } else {
                                                5000L
                                            }
                                            countdown = PausableCountdown(
                                                playTime, 1000L,
                                                object : TimerCallback {
                                                    override fun onTick(millisUntilFinished: Long) {

                                                    }

                                                    // When time runs out and the next ad is ready, a
                                                    // non-reward ad ends even without a verify.
                                                    override fun onFinish() {
                                                        if (!closed && nextAdLoadSuccess) {
                                                            closed = true
                                                            adCallback?.onEnd(rewarded, ecpmInfo)
                                                        }
                                                        countdown?.cancel()
                                                        countdown = null
                                                    }
                                                }
                                            )
                                            countdown?.start()
                                        }
                                        // 预加载下一个广告
                                        AlveNixConfigManager.getInstance().loadRewardVideoAd(
                                            context, adRequest.rit, JSONObject(),
                                            object : IRewardVideoAdCallback {
                                                override fun onRewardSuccess(rewardData: RewardData) {
                                                    nextAdLoadSuccess = true
                                                    adCallback?.onNextAdLoad(true)
                                                }

                                                override fun onRewardFail(
                                                    errorCode: Int,
                                                    errorMsg: String?,
                                                    sdkErrorCode: Int
                                                ) {
                                                    CarouselAdReporter.reportCarouselShowing(
                                                        carouselAdsConfig!!.totalPlayTimes,
                                                        adRequest.rit, carouselAdsConfig!!.playStyle,
                                                        carouselAdsConfig!!.totalPlayTimes - index + 1,
                                                        "next_ad_load_failed"
                                                    )
                                                    adCallback?.onNextAdLoad(false)
                                                }

                                            }
                                        )
                                    }
                                }

                                else -> {

                                }
                            }
                        }

                    }
                )
            }
            else -> {
                // An unknown or null style only logs. No ad starts and adCallback receives no
                // event from this call.
                Logger.d(TAG, "startExcitingVideoCarouselAds: play style is error")
            }
        }
    }
}
