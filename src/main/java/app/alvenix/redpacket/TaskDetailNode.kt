/*
 * Loads server details for the flow's task keys and stores one RedPacketModel per known key in
 * detail.packetMap. execute sends all of detail.taskKeys as a task_keys array in a JSON body. A
 * TaskDetailRequest on a ThreadPlus thread posts that body to the host plus taskDetailUrl. Each
 * returned task whose task_key is in taskKeys is parsed by parseTaskInfo. The outcome is posted to
 * mainHandler, so the listener runs on the main thread. FirstPacketDialogNode reads these models
 * by the current task key.
 */
package app.alvenix.redpacket

import android.os.Handler
import android.os.Looper
import alvenix.config.AlveNixConfigManager
import app.redpacket.NodeEndState
import app.redpacket.RedPacketModel
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import app.redpacket.node.name
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONArray
import org.json.JSONObject

class TaskDetailNode  : Node {
    private val taskDetailUrl = "/reward/customer/tasks/detail"

    /**
     * Returns null for a null task or one without server_extra; every other field falls back to a
     * default instead.
     */
    private fun parseTaskInfo(json: JSONObject?) : RedPacketModel? {
        if (json == null) {
            return null
        }

        val taskShowConf = json.optJSONObject("task_show_conf")
        // The default title applies only when task_show_conf is missing; a present object without
        // title_text yields an empty string from optString.
        val titleText = taskShowConf?.optString("title_text") ?: "恭喜！收到现金红包"
        // Integer division by 100: reward_text 1250 gives 12 and 99 gives 0, while a missing
        // task_show_conf gives 5000 / 100 = 50.
        val rewardText = (if(taskShowConf != null) taskShowConf.optInt("reward_text") else 5000) / 100
        val cashText = rewardText.toString()
        // complete_status defaults to 1 when absent.
        val taskStatus = json.optInt("complete_status", 1)
        val taskServerExtra = json.optJSONObject("server_extra")
        if (taskServerExtra == null) {
            return null
        }

        val isAd = taskServerExtra.optBoolean("is_ad", false)
        val isLogin = taskServerExtra.optBoolean("is_login", false)
        val isWithdraw = taskServerExtra.optBoolean("is_withdraw", false)

        val taskPlayConf = json.optJSONObject("task_play_conf")
        var videoRit = ""
        if (taskPlayConf != null) {
            val ritConfArray = taskPlayConf.optJSONArray("rit_conf")
            if (ritConfArray != null && ritConfArray.length() > 0) {
                for(index in 0 until ritConfArray.length()) {
                    val item = ritConfArray.get(index) as? JSONObject
                    if(item != null) {
                        val type = item.optInt("type")
                        // Each entry of type 5 overwrites videoRit, so the last one wins;
                        // optString gives an empty string when id is missing, and that also
                        // overwrites.
                        if(type == 5) {
                            item.optString("id")?.let { videoRit = it }
                        }
                    }
                }
            }
        }

        return RedPacketModel(isAd, isWithdraw, isLogin, titleText, cashText, taskStatus, videoRit)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    inner class TaskDetailRequest(val body: JSONObject, val detail: RedPacketNodeDetail, val listener: NodeCallback) : Runnable {
        inner class TaskSuccessPost : Runnable {
            override fun run() {
                listener.onResult(detail,NodeEndState(name,"red_packet_success"))
            }
        }

        inner class TaskFailurePost : Runnable {
            override fun run() {
                listener.onResult(detail,NodeEndState(name,"red_packet_failed"))
            }
        }

        inner class TaskEmptyPost : Runnable {
            override fun run() {
                listener.onResult(detail,NodeEndState(name,"red_packet_failed"))
            }
        }

        override fun run() {
            val cm = AlveNixConfigManager.getInstance()
            val url: String = cm.getHost() + taskDetailUrl

            var ret: JSONObject? = null
            // A failed request or a body that is not JSON fails the node instead of leaving it
            // unanswered.
            try {
                val resp = cm.executePostJson(20480,url, body)
                if (resp != null) {
                    if (resp.content.length > 0) {
                        ret = JSONObject(resp.content)
                    }
                }
            } catch (e: Exception) {
                ret = null
            }

            // A null ret or a reply lacking code or message goes to TaskEmptyPost, which reports
            // the same failed state as TaskFailurePost.
            if (ret != null && ret.has("code") && ret.has("message")) {
                val errorCode: Int = ResponseUtils.getIntErrorCode(ret)
                val data = ret.optJSONObject("data")
                if (errorCode == 0) { // 获取接口信息直接成功
                    if(data != null) {
                        val taskArray = data.optJSONArray("tasks")
                        if(taskArray != null) {
                            for(index in 0 until taskArray.length()) {
                                // Non-object entries are skipped, and a matching task that parses
                                // to null leaves any existing packetMap entry unchanged.
                                val item = taskArray.optJSONObject(index) ?: continue
                                val key = item.optString("task_key", "")
                                if(detail.taskKeys.contains(key)) {
                                    val model = parseTaskInfo(item)
                                    if(model != null) {
                                        detail.packetMap[key] = model
                                    }
                                }
                            }
                        }
                    }

                    // Success is posted whenever the error code is 0, even if data, tasks or every
                    // match is missing, so packetMap can end without a model for some task keys.
                    mainHandler.post(TaskSuccessPost())
                } else {
                    // 失败了
                    mainHandler.post(TaskFailurePost())
                }
            }
            else {
                // 失败了
                mainHandler.post(TaskEmptyPost())
            }
        }
    }

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${this.name} start")

        if(detail == null) {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(name,"red_packet_failed"))
            return
        }
        val body = JSONObject()
        val taskArray = JSONArray()
        for (item in detail.taskKeys) {
            taskArray.put(item)
        }
        body.put("task_keys", taskArray)

        ThreadPlus.submitRunnable(TaskDetailRequest(body, detail,listener))
    }
}
