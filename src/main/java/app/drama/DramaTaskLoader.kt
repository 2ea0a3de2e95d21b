/*
 * Fetches the detail of one reward task on a background thread and reports it to a
 * DramaDetailCallback on the main thread. submitTask hands a DramaTaskFetcher to the thread pool.
 * Its run method sends a GET, picks the task whose task_key matches, and gathers that task's
 * rewards, ad slot ids and popup settings into a DramaRewardPoster, which builds the
 * DramaUnlockDetail. Every path through run that does not throw posts exactly one outcome through
 * mainHandler: onDetailLoaded or onDetailFailed.
 */
package app.drama

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import alvenix.config.AlveNixConfigManager
import org.json.JSONArray
import org.json.JSONObject

object DramaTaskLoader {

    /**
     * Handler on the main looper; every callback goes through it because run executes on a pool
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun submitTask(taskKey: String, callback: DramaDetailCallback) {
        // Returns at once; the callback fires later, on the main thread.
        ThreadPlus.submitRunnable(DramaTaskFetcher(taskKey, callback))
    }

    private class DramaTaskFetcher(
        private val taskKey: String,
        private val callback: DramaDetailCallback
    ) : Runnable {

        override fun run() {
            val config = AlveNixConfigManager.getInstance()
            val url = "${config.getHost()}/reward/customer/tasks/detail"
            val params = HashMap<String, String>().apply { put("task_keys", taskKey) }
            // The query carries the single requested key as task_keys. A null response or an empty
            // body falls through to the failure post at the end of run.
            val response = config.executeGet(20480, UrlUtils.appendParams(url, params))
            if (response != null && response.content.takeIf { content -> content.isNotEmpty() } != null) {
                // A body that is not JSON or lacks either "code" or "message" counts as a failure,
                // not as an empty result.
                val json = runCatching { JSONObject(response.content) }.getOrNull()
                    ?.takeIf { it.has("code") && it.has("message") }
                if (json != null) {
                    val code = ResponseUtils.getIntErrorCode(json)
                    val data = json.optJSONObject("data")
                    // Any nonzero code is a failure, even when data is present.
                    if (code == 0) {
                        if (data != null) {
                            val tasks = data.optJSONArray("tasks")
                            // A missing tasks array is handled the same way as a key that matches
                            // no task.
                            val foundTask = if (tasks != null) findTask(tasks) else null
                            if (foundTask != null) {
                                val serverExtra = foundTask.optJSONObject("server_extra")
                                val rewardList = ArrayList<Reward>()
                                if (serverExtra != null) {
                                    val rewards = serverExtra.optJSONArray("reward_list")
                                    if (rewards != null) {
                                        for (i in 0 until rewards.length()) {
                                            // Each reward_list element is cast to a JSON object,
                                            // and a missing reward_text becomes an empty string.
                                            val reward = rewards.get(i) as JSONObject
                                            rewardList.add(
                                                Reward(
                                                    reward.optString("type"),
                                                    reward.optInt("amount"),
                                                    reward.optString("reward_text", "")
                                                )
                                            )
                                        }
                                    }
                                }
                                var rit = ""
                                var expressRit = ""
                                val taskPlayConf = foundTask.optJSONObject("task_play_conf")
                                if (taskPlayConf != null) {
                                    // Both ad slot ids stay empty when task_play_conf or its
                                    // fields are absent.
                                    rit = ResponseUtils.getRit(taskPlayConf) ?: ""
                                    expressRit = ResponseUtils.getExpressRit(taskPlayConf) ?: ""
                                }
                                var countdown = 0
                                var showV2Popup = false
                                val extra = json.optJSONObject("extra")
                                if (extra != null) {
                                    val abConfig = extra.optJSONObject("ab_config")
                                    if (abConfig != null) {
                                        // ab_params holds JSON encoded as a string, so it is
                                        // parsed again for each field below. Without it or
                                        // pangle_reward, the popup flag stays false and the
                                        // countdown stays 0.
                                        val abParams = abConfig.optString("ab_params")
                                        if (abParams.isNotEmpty()) {
                                            // Example: ab_params
                                            // {"pangle_reward":{"video_open_timer":15,"is_show_feed":true}}
                                            // gives showV2Popup false, countdown 15, and keeps
                                            // expressRit.
                                            showV2Popup = JSONObject(abParams)
                                                .optJSONObject("pangle_reward")
                                                ?.optBoolean("is_unlock_popup_upgrade", false) ?: false
                                            countdown = JSONObject(abParams)
                                                .optJSONObject("pangle_reward")
                                                ?.optInt("video_open_timer", 0) ?: 0
                                            val pangleReward = JSONObject(abParams)
                                                .optJSONObject("pangle_reward")
                                            // the express rit is only kept when the feed is shown
                                            if (pangleReward == null || !pangleReward.optBoolean("is_show_feed", false)) {
                                                expressRit = ""
                                            }
                                        }
                                    }
                                }
                                // The detail object is built inside DramaRewardPoster, on the main
                                // thread, right before the callback gets it.
                                mainHandler.post(
                                    DramaRewardPoster(
                                        rewardList, rit, countdown, expressRit, showV2Popup, foundTask, json
                                    )
                                )
                                return
                            }
                            // Every failure uses the same code, 90002, with an empty message, so
                            // the callback cannot tell which check failed.
                            mainHandler.post { callback.onDetailFailed(90002, "") }
                        } else {
                            mainHandler.post { callback.onDetailFailed(90002, "") }
                        }
                        return
                    }
                    mainHandler.post { callback.onDetailFailed(90002, "") }
                    return
                }
            }
            mainHandler.post { callback.onDetailFailed(90002, "") }
        }

        /**
         * Scans the whole array and overwrites the match each time, so when two tasks share
         * taskKey the later one wins. Returns null when none match.
         */
        private fun findTask(tasks: JSONArray): JSONObject? {
            var result: JSONObject? = null
            for (i in 0 until tasks.length()) {
                val task = tasks.get(i) as JSONObject
                if (task.optString("task_key") == taskKey) {
                    result = task
                }
            }
            return result
        }

        /**
         * Carries the parsed values to the main thread. It is an inner class because it reads
         * taskKey and callback from the enclosing fetcher.
         */
        private inner class DramaRewardPoster(
            private val rewardList: ArrayList<Reward>,
            private val rit: String,
            private val rewardCountdown: Int,
            private val expressRit: String,
            private val styleV2: Boolean,
            private val task: JSONObject,
            private val responseJson: JSONObject
        ) : Runnable {

            override fun run() {
                callback.onDetailLoaded(
                    com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDetail(
                        rewardList, rit, taskKey, rewardCountdown, expressRit, styleV2
                    )
                )
            }
        }
    }
}
