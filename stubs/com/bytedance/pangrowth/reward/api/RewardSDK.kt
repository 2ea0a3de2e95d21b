// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// its entry object, with the members the tree calls: the embedded browser, the task tab and schema opening.
package com.bytedance.pangrowth.reward.api

import alvenix.config.AlveNixConfigManager
import app.drama.DramaUnlock
import android.app.Activity
import android.app.Application
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import android.content.Context
import android.net.Uri
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketTaskListener
import app.alvenix.redpacket.RedPacketSuccessNode
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.RedPacketNodeManager
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import app.sdk.reward.core.callback.Callback
import com.alralin.nounsdk.proguard.rotate.WxRotationModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogActivityV2
import f.i.a.c.expreward.ExpRewardManager
import sdk.pendant.ui.lite.impl.common.task.progress.reward.session.TaskRewardManager

object RewardSDK {
    private val browser = BrowserServiceImpl()

    /** The config of the last init, or null before init. */
    @Volatile var rewardConfig: RewardConfig? = null
        private set

    /**
     * Keeps the config, starts LuckyCat again on the host's LuckyCat config with the SDK's parts added
     * (the host's account service, toast UI and image loader, its extra ad config), and reports success.
     */
    @JvmStatic fun init(config: RewardConfig, context: Context, callback: IRewardInitCallback?) {
        rewardConfig = config
        config.luckyCatConfig?.let { lc ->
            val red = config.redConfig
            red?.accountService?.let { lc.accountConfig = HostAccountConfig(it) }
            lc.uiConfig = HostUIConfig(red?.uiConfig, red?.imageLoader)
            lc.alveNixCommonAdConfig = red?.alveNixCommonAdConfig
            lc.extraAdConfig = config.adConfig?.extraAdConfig
            AlveNixConfigManager.getInstance().init(context.applicationContext as Application, lc)
        }
        callback?.onInitResult(true)
    }

    private val taskRewardListeners = CopyOnWriteArrayList<ITaskRewardListener>()

    /** Each task reward paid through goReward is also told to these listeners. */
    @JvmStatic fun registerTaskRewardListener(listener: ITaskRewardListener) { taskRewardListeners.add(listener) }

    /** The WeChat token of the signed-in user, for the SDK's WeChat withdraw (null when none). */
    @Volatile var wxToken: String? = null
        private set

    @JvmStatic fun transmitWxTokenToSDK(appId: String, openId: String, token: String?) { wxToken = token }

    @JvmStatic fun browserService(): IBrowserService? = browser

    /** The task centre page: a plain list of the reward tasks the backend offers. */
    @JvmStatic fun getTaskTabFragmentV2(): ITaskTabFragment = object : ITaskTabFragment {
        override val fragment = TaskListFragment()
    }

    private val rewardQueryListeners = CopyOnWriteArrayList<(CurrentRewardData?) -> Unit>()

    /** Each wallet query result also goes to these listeners. */
    @JvmStatic fun registerRewardQueryListener(listener: (CurrentRewardData?) -> Unit) { rewardQueryListeners.add(listener) }
    @JvmStatic fun unregisterRewardQueryListener(listener: (CurrentRewardData?) -> Unit) { rewardQueryListeners.remove(listener) }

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

    /** The account the host handed over last (login state, user), or null before any. */
    @Volatile var account: PangrowthAccount? = null
        private set

    @JvmStatic fun updateAccount(account: PangrowthAccount) { this.account = account }

    /**
     * The new-user red packet: the SDK runs its packet task, which the project holds as the red-packet
     * node chain (settings, task detail, the first and second packet of the SDK's two task keys); it
     * ends with the listener's onEnd (STATUS_NOT_SHOW when no packet was shown).
     */
    @JvmStatic fun tryShowRedPacketV2(activity: Activity, listener: IRedPacketTaskListener) {
        RedPacketNodeManager.start(RedPacketSuccessNode(),
            RedPacketNodeDetail(activity, taskKeys = listOf("sp_package_redpack", "sp_package_redpack_second")), listener)
    }

    /**
     * intent://get_reward?task_key=unlock_video and intent://preload?task_key=unlock_video go to the
     * drama unlock (DramaUnlock.startUnlock / preloadDrama).
     * intent://get_reward?task_key=wx_video_total opens the WeChat lottery (turntable) with its wheel config.
     * intent://get_reward?task_key=K claims task K's reward at once (task done on the reward backend,
     * no ad): the answer's data, or its error code and message, on the main thread. A claim paid in
     * queries the wallet again, so the reward-query listeners see the new balance.
     */
    @JvmStatic fun goReward(activity: Activity, schemaModel: SchemaModel, callback: IGoRewardCallback?) {
        val uri = Uri.parse(schemaModel.url ?: "")
        val taskKey = uri.getQueryParameter("task_key")
        // The drama unlock task is the SDK's drama unlock (ad, dialog, claim), not a plain claim.
        if (taskKey == "unlock_video" && uri.host == "get_reward" && callback != null) {
            DramaUnlock.startUnlock(activity, schemaModel.url!!, callback)
            return
        }
        if (taskKey == "unlock_video" && uri.host == "preload") {
            DramaUnlock.preloadDrama(activity, schemaModel.url!!)
            return
        }
        // The WeChat lottery task is the SDK's turntable: the wheel config, then the lottery dialog over
        // the activity, whose task reward session answers the callback.
        if (taskKey == "wx_video_total" && uri.host == "get_reward") {
            ExpRewardManager.fetchWxRewardInfo(object : Callback<WxRotationModel> {
                override fun onSuccess(data: WxRotationModel) {
                    TaskRewardManager.start(activity, callback)
                    WxRotateDialogActivityV2.startActivity(activity, data)
                }

                override fun onFailure(errCode: Int, errMsg: String) {
                    callback?.onFail(errCode, errMsg)
                }
            })
            return
        }
        if (uri.host != "get_reward" || taskKey.isNullOrEmpty()) {
            callback?.onFail(-1, "unsupported schema")
            return
        }
        Thread {
            val json = runCatching {
                val cm = AlveNixConfigManager.getInstance()
                JSONObject(cm.executePostJson(0, cm.getTaskDoneUrl(), JSONObject().put("task_key", taskKey)).content)
            }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                val code = json?.optInt("code", -1) ?: -1
                if (code == 0) {
                    val data = json?.optJSONObject("data")
                    callback?.onSuccess(data, null)
                    val reward = TaskReward(taskKey, data?.optInt("reward") ?: 0, data?.optString("unit", "gold") ?: "gold")
                    taskRewardListeners.forEach { it.onTaskReward(reward) }
                    queryCurrentReward {}
                } else {
                    callback?.onFail(code, json?.optString("message") ?: "network error")
                }
            }
        }.start()
    }
}
