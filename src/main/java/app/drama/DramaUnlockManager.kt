/*
 * Unlocks drama episodes by showing a rewarded video ad and then a reward dialog. requestUnlock
 * shows a loading view and starts the ad with an UnlockRewardCallback. That callback's listener
 * methods share its result field: onReward fills it, a wallet query may add current reward data
 * afterwards, and onResult reads it to pick the dialog and report to the UnlockCallback. onEnd
 * dismisses the loading view and reports ads that failed to load.
 */
package app.drama

import android.app.Activity
import ad.events.AdEventListener
import ad.events.CommonAdLoader
import ad.events.CommonAdLoader.ExcitingVideoAdRequest
import app.popup.PopupTracker
import app.popup.RewardDialog
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import alvenix.config.AlveNixConfigManager
import alvenix.task.ApiClient
import org.json.JSONObject

object DramaUnlockManager {

    fun requestUnlock(
        context: Activity,
        rit: String,
        taskKey: String,
        disableReward: Boolean,
        dramaCount: Int,
        extra: String,
        callback: UnlockCallback
    ) {
        // Stays visible until onEnd dismisses it.
        AlveNixConfigManager.getInstance().showLoading(context, "广告加载中...")

        // extra must be empty or valid JSON text, or the JSONObject constructor throws before the
        // ad is requested.
        CommonAdLoader.startExcitingVideoAdTask(
            context = context,
            adRequest = ExcitingVideoAdRequest(rit, taskKey),
            adTaskKey = taskKey,
            extraConfig = null,
            isPre = true,
            callback = UnlockRewardCallback(dramaCount, disableReward, callback, context),
            partnerPrefetch = false,
            rewardExtra = extra.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
        )
    }

    /**
     * onUnlockResult receives false when the ad ended without a reward and true otherwise.
     * onLoadFailed is called only from onEnd, when the ad did not end normally.
     */
    interface UnlockCallback {
        fun onUnlockResult(success: Boolean)
        fun onLoadFailed()
    }

    private class UnlockRewardCallback(
        private val dramaCount: Int,
        private val disableReward: Boolean,
        private val callback: UnlockCallback,
        private val activity: Activity
    ) : AdEventListener() {

        /**
         * Set by onReward and replaced with a copy when the wallet query succeeds. onResult reads
         * whatever is stored at that moment, so a wallet reply that arrives later is not passed to
         * the dialog.
         */
        var result: DramaUnlockResult? = null

        // ended is false when the ad failed to load, true when it was closed.
        override fun onEnd(rewarded: Boolean, info: JSONObject?, ended: Boolean) {
            super.onEnd(rewarded, info, ended)
            AlveNixConfigManager.getInstance().dismissLoading()
            if (!ended) {
                callback.onLoadFailed()
            }
        }

        override fun onReward(success: Boolean, rewardData: JSONObject?) {
            super.onReward(success, rewardData)
            // The drama reward always comes first. Server rewards are appended only when
            // disableReward is false: dramaCount 10 and server [coin 5] give [drama 10, coin
            // 5].
            val rewardList = mutableListOf(Reward("drama", dramaCount))
            if (!disableReward && rewardData != null) {
                val rewards = rewardData.optJSONArray("reward_list")
                if (rewards != null) {
                    for (i in 0 until rewards.length()) {
                        val reward = rewards.get(i) as JSONObject
                        rewardList.add(
                            Reward(reward.optString("type"), reward.optInt("amount"))
                        )
                    }
                }
            }
            // When no current reward data can be parsed from rewardData, the wallet is queried
            // instead; a failed query leaves the field null.
            val currentReward = ApiClient.parseCurrentRewardData(rewardData)
            result = DramaUnlockResult(rewardList, currentReward)
            if (currentReward == null) {
                ServiceManager.getInstance().getService(IWalletService::class.java)
                    .queryWallet(object : IGetRewardOneTimeCallback {
                        override fun onSuccess(currentRewardData: CurrentRewardData?) {
                            if (currentRewardData != null) {
                                result = result?.copy(currentRewardData = currentRewardData)
                            }
                        }

                        override fun onFailed(errorCode: Int, errMsg: String?) {}
                    })
            }
        }

        override fun onResult(rewarded: Boolean, success: Boolean) {
            super.onResult(rewarded, success)
            if (!rewarded) {
                // An ad that finished without a reward counts as a failed unlock and is tracked as
                // a popup show.
                PopupTracker.trackPopupShow("drama_unlock_popup")
                callback.onUnlockResult(false)
                return
            }
            // Without a stored result, the dialog shows only the drama reward. Either way,
            // DramaUnlock.current is notified and success is reported.
            val res = result
            if (res != null) {
                RewardDialog(activity, res.rewardList, true, result?.currentRewardData).show()
                DramaUnlock.current?.callback?.onSuccess(null, null)
                callback.onUnlockResult(true)
            } else {
                RewardDialog(activity, listOf(Reward("drama", dramaCount)), false).show()
                DramaUnlock.current?.callback?.onSuccess(null, null)
                callback.onUnlockResult(true)
            }
        }
    }
}
