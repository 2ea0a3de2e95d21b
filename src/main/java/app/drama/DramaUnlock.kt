/*
 * Drives the unlocking of drama episodes described by a schema URI. startUnlock reads unlock_count
 * and auto_ad, wraps the caller's callback so each outcome clears the shared unlocking flag and
 * reports drama_unlock_end, and then calls start. start goes straight to the ad request through
 * DramaUnlockManager when auto ad is on and an ad slot id is already cached in the companion.
 * Otherwise it asks DramaTaskLoader for the task detail, caches rit, task key and express id in
 * the companion fields, and then opens DramaUnlockDialogActivity or takes the auto-ad path.
 * preload fills the same cache and then loads the reward video and native express ads.
 */
package app.drama

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDetail
import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDialogActivity
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import ad.events.CommonAdLoader
import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

class DramaUnlock(val context: Context,
                  val schema: String,
                  val dramaCount: Int,
                  private val isPreload: Boolean,
                  val isAutoAd: Boolean,
                  val callback: IGoRewardCallback?) {
    companion object {
        /**
         * Set to true by startUnlock just before start, and reset to false by the wrapper callback
         * on both success and failure.
         */
        private var unlocking = false

        /**
         * These fields are shared by all instances and are filled from each loaded detail by start
         * or preload. A preload therefore lets a later auto-ad start skip the detail request.
         */
        var adRit: String? = null
        var cachedTaskKey: String? = null
        var expressAdId: String? = null
        /**
         * Holds the instance from the latest startUnlock call; preloadDrama does not set it.
         */
        var current: DramaUnlock? = null

        /**
         * 预加载
         */
        fun preloadDrama(context: Context, schema: String) {
            // A preload instance has an episode count of 0, no auto ad and no callback, so only
            // the detail and ad caching take effect.
            DramaUnlock(context, schema, 0, true, false, null).preload()
        }

        fun startUnlock(context: Context, schema: String, callback: IGoRewardCallback) {
            val uri = Uri.parse(schema)
            // A missing or non-numeric unlock_count gives 0. auto_ad counts only when it parses
            // to exactly 1.
            val dramaCount = uri.getQueryParameter("unlock_count")?.toIntOrNull() ?: 0
            val autoAd = (uri.getQueryParameter("auto_ad")?.toIntOrNull() ?: 0) == 1

            AlveNixConfigManager.getInstance().reportAppLogEvent("drama_unlock_start", null)

            // The wrapper first forwards to the caller's callback and then reports
            // drama_unlock_end with the failure code, or with 0 on success.
            current = DramaUnlock(context, schema, dramaCount, false, autoAd,
                object : IGoRewardCallback() {
                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)

                    unlocking = false
                    callback.onFail(code, msg)
                    AlveNixConfigManager.getInstance().reportAppLogEvent("drama_unlock_end",
                        JSONObject().apply { put("code", code) })
                }

                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                    super.onSuccess(extra, exposeView)

                    unlocking = false
                    callback.onSuccess(extra, exposeView)
                    AlveNixConfigManager.getInstance().reportAppLogEvent("drama_unlock_end",
                        JSONObject().apply { put("code", 0) })
                }
            })
            unlocking = true
            // unlocking is set before start, so an outcome delivered to the wrapper even during
            // start still leaves the flag false afterwards.
            current!!.start()
        }
    }

    /**
     * Guards preloadAd on this instance so that its ads are requested at most once.
     */
    private var preloading = false

    fun start() {
        // With auto ad on and a cached slot id, the detail request is skipped. A cached task key
        // that is still null is passed on as an empty string.
        if (isAutoAd && !adRit.isNullOrEmpty()) {
            showUnlockDialog()
            return
        }

        // An absent task_key is submitted as an empty string. disable_reward is on only for the
        // literal value true.
        val taskKey = Uri.parse(schema).getQueryParameter("task_key") ?: ""
        val disableReward = Uri.parse(schema).getQueryParameter("disable_reward") == "true"

        DramaTaskLoader.submitTask(taskKey, object : DramaDetailCallback {
            override fun onDetailLoaded(model: DramaUnlockDetail) {
                adRit = model.rit
                cachedTaskKey = model.taskKey
                expressAdId = model.expressRit

                if (isAutoAd) {
                    showUnlockDialog()
                    return
                }

                // The drama reward always comes first, with the requested episode count. Unless
                // rewards are disabled, it is followed by the first exp entry and then the first
                // rmb entry. For example, rewards [rmb, exp, exp] with a count of 3 give [drama 3,
                // exp, rmb].
                val rewardList = ArrayList<Reward>()
                rewardList.add(Reward("drama", dramaCount))

                if (!disableReward) {
                    val expReward = model.rewardList.find { it.rewardType == "exp" }
                    val cashReward = model.rewardList.find { it.rewardType == "rmb" }
                    if (expReward != null) {
                        rewardList.add(expReward)
                    }
                    if (cashReward != null) {
                        rewardList.add(cashReward)
                    }
                }

                // copy keeps every other field of the loaded detail and replaces only the reward
                // list.
                val unlockDetail = model.copy(rewardList = rewardList)

                // The dialog opens only from an activity that is neither finishing nor destroyed;
                // otherwise the callback fails with 73002.
                ContextUtils.getActivity(context)?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                    DramaUnlockDialogActivity.launch(it, unlockDetail, dramaCount, disableReward, schema)
                } ?: callback?.onFail(73002, "activity not available")
            }

            override fun onDetailFailed(code: Int, msg: String) {
                Logger.d("DramaUnlock", "detail fail, $code $msg")
                // fall back to the cached detail from an earlier request
                if (!adRit.isNullOrEmpty() && !cachedTaskKey.isNullOrEmpty()) {
                    Logger.d("DramaUnlock", "detail fail, $code $msg, use cache $adRit $cachedTaskKey")
                    if (isAutoAd) {
                        showUnlockDialog()
                        return
                    }

                    // The rebuilt detail carries only the drama reward, so exp and rmb rewards are
                    // not offered, and a missing express id becomes an empty string.
                    val unlockDetail = DramaUnlockDetail(
                        listOf(Reward("drama", dramaCount)), adRit!!, cachedTaskKey!!, 0, expressAdId ?: "")

                    ContextUtils.getActivity(context)?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                        DramaUnlockDialogActivity.launch(it, unlockDetail, dramaCount, disableReward, schema)
                    } ?: callback?.onFail(73002, "activity not available")
                    return
                }
                // With no usable cache, a toast is shown on the app context and the caller
                // receives the loader's own code and message.
                AlveNixConfigManager.getInstance().showToast(AlveNixConfigManager.getInstance().getAppContext(), "网络不佳，请稍后重试")
                callback?.onFail(code, msg)
            }

        })
    }

    /**
     * Requests the unlock ad on a live activity, passing the cached slot id and task key (empty
     * strings if unset) and the schema's extra parameter. When no usable activity exists, nothing
     * is requested and the callback is never called.
     */
    private fun showUnlockDialog() {
        val disableReward = Uri.parse(schema).getQueryParameter("disable_reward") == "true"
        val extra = Uri.parse(schema).getQueryParameter("extra") ?: ""

        ContextUtils.getActivity(context)?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
            DramaUnlockManager.requestUnlock(
                it, adRit ?: "", cachedTaskKey ?: "",
                disableReward, dramaCount, extra,
                object : DramaUnlockManager.UnlockCallback {
                    // Per-request flag shared by the two callbacks below; onLoadFailed sets it
                    // before reporting.
                    private var loadFailed = false

                    override fun onUnlockResult(success: Boolean) {
                        // Only a failed verification is forwarded from here, and it is reported as
                        // 73003; a load failure has already failed with 80000.
                        if (!success && !loadFailed) {
                            callback?.onFail(73003, "reward is not verified")
                        }
                    }

                    override fun onLoadFailed() {
                        loadFailed = true
                        // Before failing, shows a long, centered toast with a custom layout that
                        // states the episode count.
                        val inflater: LayoutInflater = LayoutInflater.from(context)
                        val view = inflater.inflate(R.layout.alralin_alvenix_unlock_reward_preview_toast, null)
                        view.findViewById<TextView>(R.id.alralin_unlock_preview_tv_title).text =
                            String.format("广告播完即可解锁%d集", dramaCount)
                        // auto_ad_title replaces the default title as a format string that takes
                        // the episode count, so with a count of 3 a %d in it shows 3. runCatching
                        // stops an invalid format from throwing out of onLoadFailed.
                        runCatching {
                            view.findViewById<TextView>(R.id.alralin_unlock_preview_tv_title).text =
                                Uri.parse(schema).getQueryParameter("auto_ad_title")
                                    ?.let { String.format(it, dramaCount) }
                        }
                        view.findViewById<TextView>(R.id.alralin_unlock_preview_tv_subtitle).text = "同时可获得惊喜礼包"
                        // The subtitle is replaced in the same way by auto_ad_subtitle, without
                        // formatting.
                        runCatching {
                            view.findViewById<TextView>(R.id.alralin_unlock_preview_tv_subtitle).text =
                                Uri.parse(schema).getQueryParameter("auto_ad_subtitle")
                        }
                        val toast = Toast(context).apply {
                            setGravity(Gravity.CENTER, 0, 0)
                            duration = Toast.LENGTH_LONG
                            setView(view)
                        }
                        toast.show()
                        // 80000 tells the caller the ad failed to load, distinct from 73002 for no
                        // activity and 73003 for unverified reward.
                        callback?.onFail(80000, "ad load failed")
                    }
                }
            )
        }
    }

    /**
     * Without a cached slot id, the detail is fetched first and cached as in start; otherwise the
     * cached id is used directly. A failed detail request is only logged and leaves the cache
     * untouched.
     */
    fun preload() {
        if (adRit.isNullOrEmpty()) {
            val taskKey = Uri.parse(schema).getQueryParameter("task_key") ?: ""
            DramaTaskLoader.submitTask(taskKey, object : DramaDetailCallback {
                override fun onDetailLoaded(model: DramaUnlockDetail) {
                    adRit = model.rit
                    cachedTaskKey = model.taskKey
                    expressAdId = model.expressRit

                    preloadAd(model.rit, context)
                }

                override fun onDetailFailed(code: Int, msg: String) {
                    Logger.d("DramaUnlock", "preload detail fail, $code $msg")
                }
            })
        } else {
            adRit?.let { preloadAd(it, context) }
        }
    }

    /**
     * Requests both the reward video ad for the given rit and the native express ad for the
     * current companion expressAdId at full screen width. The reward callbacks do nothing with the
     * result.
     */
    fun preloadAd(rit: String, context: Context) {
        if (preloading) {
            return
        }
        preloading = true
        Logger.i("unlock preload ad $rit")
        CommonAdLoader.showRewardVideoAd(context, rit, JSONObject(),
            object : IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) {
                }

                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {

                }
            })

        Logger.i("unlock preload express ad $expressAdId")
        AlveNixConfigManager.getInstance().loadNativeAd(ContextUtils.getActivity(context), expressAdId, UIUtils.getScreenWidth(), 0)
    }
}
