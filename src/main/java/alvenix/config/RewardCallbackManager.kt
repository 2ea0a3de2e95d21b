package alvenix.config

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the result of each reward claim (amount and the server's biz_extra, or an error) to the
 * listeners registered for it.
 */
class RewardCallbackManager private constructor() {

    interface RewardCallback {
        fun onSuccess(amount: Int, bizExtra: JSONObject?)
        fun onFail(code: Int, msg: String)
    }

    private val callbacks = CopyOnWriteArrayList<RewardCallback>()

    fun register(callback: RewardCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun unregister(callback: RewardCallback) {
        callbacks.remove(callback)
    }

    fun notifySuccess(amount: Int, bizExtra: JSONObject?) {
        callbacks.forEach { it.onSuccess(amount, bizExtra) }
    }

    fun notifyFail(code: Int, msg: String) {
        callbacks.forEach { it.onFail(code, msg) }
    }

    companion object {
        private val INSTANCE = RewardCallbackManager()

        @JvmStatic
        fun getInstance(): RewardCallbackManager = INSTANCE
    }
}
