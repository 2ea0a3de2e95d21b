/*
 * Fetches the timer red-packet task from the reward server on a background thread and turns the
 * first returned task into a TimerRedPacketModel. fetchTimerTaskInfo only queues FetchRunnable.
 * The runnable posts a JSON body, checks the response code, and reads reward settings from the
 * task and A/B switches from the top-level extra object. It then hands the result to the callback
 * through the main thread. Failures are reported as -2 for an empty response, -1 when the server
 * code or required fields are wrong, and -3 for any thrown exception.
 */
package app.ixdatra.timer

import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerRedPacketModel
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import alvenix.config.AlveNixConfigManager
import app.sdk.reward.core.callback.Callback
import alvenix.util.ResultParser
import sdk.game.base.internal.module.core.util.ThreadUtils
import org.json.JSONArray
import org.json.JSONObject

class IxdaTraTimerTasks {
    companion object Fetcher {
        @JvmStatic
        fun fetchTimerTaskInfo(callback: Callback<TimerRedPacketModel>?) {
            ThreadPlus.submitRunnable(FetchRunnable(callback))
        }

        /**
         * Holds the callback for a single request; each fetchTimerTaskInfo call creates a new
         * instance.
         */
        class FetchRunnable(private val callback: Callback<TimerRedPacketModel>?) : Runnable {
            override fun run() {
                // The request body is {"task_keys":["timer_redpack"]}, which asks the server for
                // just that task.
                val body = JSONObject()
                val array = JSONArray()
                array.put("timer_redpack")
                body.put("task_keys", array)
                // Any exception in this block, from the network call, JSON parsing or index
                // lookups, skips the remaining steps and is reported through onFailure as -3.
                runCatching {
                    val response =
                        AlveNixConfigManager.getInstance().executePostJson(
                            20480,
                            AlveNixConfigManager.getInstance().getHost() + "/reward/customer/tasks/detail",
                            body
                        )

                    // A null response and an empty body both fall through to the -2 branch.
                    val content = response?.content ?: ""
                    if (response != null && !TextUtils.isEmpty(content)) {
                        Logger.d(
                            "IxdaTraRedPacketPresenter",
                            "IxdaTraRedPacketPresenter getIxdaTraTimerTaskInfo, content is {$content}"
                        )
                        val contentObj = JSONObject(content)

                        // Element 0 is the server result code and element 1 its message; only
                        // RC0000 counts as success.
                        val result = ResultParser.parseCodeAndMessage(contentObj)
                        val respCode = result[0]

                        Logger.v(
                            "IxdaTraRedPacketPresenter",
                            "getIxdaTraTimerTaskInfo, respCode = $respCode, msg = ${result[1]}"
                        )

                        // Each null branch here becomes the -1 parse failure below.
                        val model = if (!TextUtils.equals(respCode, "RC0000")) {
                            Logger.d("IxdaTraRedPacketPresenter", "getIxdaTraTimerTaskInfo, request failed.")
                            null
                        } else {
                            val data = contentObj.optJSONObject("data")
                            if (data == null) {
                                Logger.d("IxdaTraRedPacketPresenter", "getIxdaTraTimerTaskInfo, data is null.")
                                null
                            } else {
                                val taskArray = data.optJSONArray("tasks")
                                if (taskArray == null) {
                                    Logger.d("IxdaTraRedPacketPresenter", "getIxdaTraTimerTaskInfo, taskArray is null.")
                                    Logger.d("IxdaTraRedPacketPresenter", "getIxdaTraTimerTaskInfo, data is null.")
                                    null
                                } else {
                                    // Only the first task is read; an empty tasks array makes
                                    // getJSONObject throw, which ends as -3.
                                    val timerTaskObj = taskArray.getJSONObject(0)
                                    val timerModel = TimerRedPacketModel()
                                    timerTaskObj?.optJSONObject("task_play_conf")?.let {
                                        timerModel.setRit(ResponseUtils.getRit(it) ?: "")
                                    }
                                    timerTaskObj?.optJSONObject("task_play_conf")?.let {
                                        timerModel.setExpressRit(ResponseUtils.getExpressRit(it) ?: "")
                                    }

                                    // A missing server_extra leaves both the interval and the
                                    // remaining times at 0.
                                    val serverExtra = timerTaskObj?.optJSONObject("server_extra")
                                    timerModel.setInterval(serverExtra?.optInt("interval") ?: 0)
                                    // 剩余次数，不小于 0
                                    val remainingTimes = (serverExtra?.optInt("action_times") ?: 0) -
                                            (serverExtra?.optInt("times") ?: 0)
                                    // For example, action_times 5 and times 7 give -2, which is
                                    // stored as 0, while 5 and 2 give 3.
                                    timerModel.setRemainingTimes(remainingTimes.coerceAtLeast(0))

                                    // Without reward_list both amounts are 0 and both texts are
                                    // empty, but a list with fewer than two entries throws on the
                                    // missing index and ends as -3.
                                    val rewardList = serverExtra?.optJSONArray("reward_list")
                                    timerModel.setFirstRewardAmount(rewardList?.getJSONObject(0)?.optInt("amount") ?: 0)
                                    timerModel.setFirstRewardText(rewardList?.getJSONObject(0)?.optString("reward_text") ?: "")
                                    timerModel.setSecondRewardAmount(rewardList?.getJSONObject(1)?.optInt("amount") ?: 0)
                                    timerModel.setSecondRewardText(rewardList?.getJSONObject(1)?.optString("reward_text") ?: "")

                                    var isTimePopupUpgrade = 0

                                    // The A/B switches come from extra.ab_config.ab_params, a JSON
                                    // string nested in the response rather than an object, so it
                                    // is parsed again for each flag read.
                                    val extra = contentObj.optJSONObject("extra")
                                    val abConfig = extra?.optJSONObject("ab_config")
                                    val abParams = abConfig?.optString("ab_params")?.takeIf { it.isNotEmpty() }

                                    // Invalid JSON in ab_params throws and is reported as -3.
                                    // Without extra, ab_config or ab_params, both videoOpenTimer
                                    // and the popup flag stay 0.
                                    val videoOpenTimer = if (extra != null && abConfig != null && abParams != null) {
                                        // Becomes 1 only when pangle_reward.is_time_popup_upgrade
                                        // is true; a missing object or key gives 0.
                                        isTimePopupUpgrade =
                                            if (JSONObject(abParams).optJSONObject("pangle_reward")
                                                    ?.optBoolean("is_time_popup_upgrade", false) == true
                                            ) {
                                                1
                                            } else {
                                                0
                                            }
                                        // A missing pangle_reward object or video_open_timer key
                                        // yields 0.
                                        val value = JSONObject(abParams).optJSONObject("pangle_reward")
                                            ?.optInt("video_open_timer", 0) ?: 0
                                        // Unless pangle_reward.is_show_feed is true, the express
                                        // rit read from task_play_conf is cleared, so a missing
                                        // pangle_reward object also clears it.
                                        if (JSONObject(abParams).optJSONObject("pangle_reward")
                                                ?.optBoolean("is_show_feed", false) != true
                                        ) {
                                            timerModel.setExpressRit("")
                                        }
                                        value
                                    } else {
                                        0
                                    }

                                    timerModel.setVideoOpenTimer(videoOpenTimer)
                                    timerModel.setTimePopupUpgrade(isTimePopupUpgrade)
                                    timerModel
                                }
                            }
                        }
                        Logger.d(
                            "IxdaTraRedPacketPresenter",
                            "getIxdaTraTimerTaskInfo, model = {$model}"
                        )
                        // Results are passed to ThreadUtils.runOnMainThread instead of calling the
                        // callback directly from this worker.
                        model?.let {
                            ThreadUtils.runOnMainThread {
                                callback?.onSuccess(it)
                            }
                            Logger.d(
                                "IxdaTraRedPacketPresenter",
                                "getIxdaTraTimerTaskInfo success. model = $it"
                            )
                        } ?: run {
                            // Code -1 covers a code other than RC0000, a missing data object or a
                            // missing tasks array.
                            ThreadUtils.runOnMainThread {
                                callback?.onFailure(-1, "getIxdaTraTimerTaskInfo, parse failed.")
                            }
                            Logger.d("IxdaTraRedPacketPresenter", "getIxdaTraTimerTaskInfo, model is null.")
                        }
                    } else {
                        // Code -2 means there was no response object or the body was empty.
                        ThreadUtils.runOnMainThread {
                            callback?.onFailure(-2, "getIxdaTraTimerTaskInfo, request failed.")
                        }
                        Logger.d(
                            "IxdaTraRedPacketPresenter",
                            "getIxdaTraTimerTaskInfo the content of resp is null."
                        )
                    }
                }.onFailure {
                    // The thrown exception's message is passed along with code -3; it can be null
                    // for some exceptions.
                    ThreadUtils.runOnMainThread {
                        callback?.onFailure(-3, "getIxdaTraTimerTaskInfo, error occurred. msg = ${it.message}")
                    }
                    Logger.d(
                        "IxdaTraRedPacketPresenter",
                        "getIxdaTraTimerTaskInfo, errCode = -3, msg = ${it.message}"
                    )
                }
            }
        }
    }

}
