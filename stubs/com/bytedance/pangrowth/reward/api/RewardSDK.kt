// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// its entry object, with the members the tree calls: the embedded browser, the task tab and schema opening.
package com.bytedance.pangrowth.reward.api

import alvenix.config.AlveNixConfigManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

object RewardSDK {
    private val browser = BrowserServiceImpl()

    /** The config of the last init, or null before init. */
    @Volatile var rewardConfig: RewardConfig? = null
        private set

    /** Keeps the config and reports success. */
    @JvmStatic fun init(config: RewardConfig, context: Context, callback: IRewardInitCallback?) {
        rewardConfig = config
        callback?.onInitResult(true)
    }

    @JvmStatic fun browserService(): IBrowserService? = browser

    /** The task centre page: a plain list of the reward tasks the backend offers. */
    @JvmStatic fun getTaskTabFragmentV2(): ITaskTabFragment = object : ITaskTabFragment {
        override val fragment = TaskListFragment()
    }

    private val rewardQueryListeners = CopyOnWriteArrayList<(CurrentRewardData?) -> Unit>()

    /** Each wallet query result also goes to these listeners. */
    @JvmStatic fun registerRewardQueryListener(listener: (CurrentRewardData?) -> Unit) { rewardQueryListeners.add(listener) }

    /**
     * Asks the reward backend for the user's wallet (gold, cash in fen) and answers on the main thread;
     * null when the backend cannot be reached or answers an error.
     */
    @JvmStatic fun queryCurrentReward(callback: (CurrentRewardData?) -> Unit) {
        Thread {
            val data = runCatching {
                val cm = AlveNixConfigManager.getInstance()
                val json = JSONObject(cm.executeGet(cm.getHost() + "/reward/customer/wallet/info", null).content)
                json.optJSONObject("data")?.takeIf { json.optInt("code", -1) == 0 }?.let {
                    CurrentRewardData(it.optInt("gold"), it.optInt("rmb"), it.optJSONObject("user_data")?.let(UserLevel::fromJson))
                }
            }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                callback(data)
                rewardQueryListeners.forEach { it(data) }
            }
        }.start()
    }

    @JvmStatic fun openSchema(context: Context, schemaModel: SchemaModel): Boolean = browser.openSchema(context, schemaModel)
}
