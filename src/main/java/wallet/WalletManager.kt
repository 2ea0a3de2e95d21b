/*
 * Caches the latest CurrentRewardData and passes it on to registered IRewardChangeListener
 * objects. Fresh data comes from RewardApi.queryCurrentReward, wrapped in QueryCallback or
 * UpdateCallback. On success, both store the result in currentReward and notify listeners before
 * passing it to the caller's callback. A Timer started on first use refreshes the wallet once at
 * the time AlarmUtils gives, then every 24 hours. queryWallet may answer from the cache, while
 * updateWallet always goes to RewardApi.
 */
package wallet

import android.support.annotation.MainThread
import android.text.format.DateUtils
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import reward.RewardApi
import utils.AlarmUtils
import java.util.Timer
import java.util.TimerTask

object WalletManager {
    
    class QueryCallback(
        private val callback: IGetRewardOneTimeCallback,
    ) : IGetRewardOneTimeCallback {
        override fun onSuccess(currentRewardData: CurrentRewardData) {
            Logger.d("WalletManager", "getWallet onSuccess $currentRewardData")
            dispatchRewardChange(currentRewardData)
            callback.onSuccess(currentRewardData)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            Logger.d("WalletManager", "getWallet failed $errorCode, $errorMsg")
            callback.onFailed(errorCode, errorMsg)
        }
    }
    
    class UpdateCallback(
        private val callback: IGetRewardOneTimeCallback?,
    ) : IGetRewardOneTimeCallback {
        override fun onSuccess(currentRewardData: CurrentRewardData) {
            Logger.d("WalletManager", "updateWallet onSuccess $currentRewardData")
            currentReward = currentRewardData
            // The map value is only ever set to null in registerListener, and currentRewardData is
            // non-null, so this filter keeps every registered listener.
            for (l in listeners.filter { it.value != currentRewardData }) {
                l.key.notifyRewardChange(currentRewardData)
            }
            callback?.onSuccess(currentRewardData)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            Logger.d("WalletManager", "updateWallet failed $errorCode, $errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }
    
    var currentReward: CurrentRewardData? = null
    /**
     * Keys are the registered listeners, held strongly until unregisterListener removes them.
     */
    private val listeners: MutableMap<IRewardChangeListener, CurrentRewardData?> = HashMap()

    init {
        val timer = Timer();
        val delaySeconds = AlarmUtils.getSecondsNextEarlyMorning(0)
        // The first run comes from AlarmUtils.getSecondsNextEarlyMorning(0), in seconds. After that it repeats
        // every DAY_IN_MILLIS, which is 24 hours.
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    updateWallet()
                }
            }, delaySeconds * 1000, DateUtils.DAY_IN_MILLIS
        )
    }

    private fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {
        Logger.d("WalletManager", "queryCurrentReward")
        RewardApi.queryCurrentReward(callback)
    }

    fun updateWallet(callback: IGetRewardOneTimeCallback? = null) {
        queryCurrentReward(UpdateCallback(callback))
    }

    fun unregisterListener(listener: IRewardChangeListener) {
        listeners.remove(listener)
    }

    /**
     * A listener that is already present is ignored. With a cached reward, updateNow decides
     * whether the listener gets that reward at once. With no cache, a wallet update starts, and on
     * success it notifies this listener along with the others.
     */
    fun registerListener(listener: IRewardChangeListener, updateNow: Boolean = false) {
        if (listeners.containsKey(listener)) {
            return
        }
        listeners[listener] = null
        if (currentReward != null) {
            if (updateNow) {
                listener.notifyRewardChange(currentReward)
            }
        } else {
            updateWallet()
        }
    }

    fun queryWallet(
        requestUpdate: Boolean,
        callback: IGetRewardOneTimeCallback
    ) {
        // With a cached reward and no update requested, the callback gets the cached reward.
        if(requestUpdate || currentReward == null) {
            queryCurrentReward(QueryCallback(callback))
        } else {
            callback.onSuccess(currentReward!!)
        }
    }

    /**
     * Replaces the cache and notifies listeners. WalletServiceImpl calls it directly when it
     * already holds reward data, and QueryCallback calls it after a server query.
     */
    @MainThread
    fun dispatchRewardChange(rewardData: CurrentRewardData) {
        currentReward = rewardData;
        for (l in listeners.filter { it.value != rewardData }) {
            l.key.notifyRewardChange(rewardData)
        }
    }


}
