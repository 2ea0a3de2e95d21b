/*
 * Plays a rewarded video ad for the current red packet task and stores the parsed reward on the
 * shared node detail before handing control back. The packet model is looked up by the task key at
 * nodeDetail.index, and the ad is started with that model's rit and the same key. The listener's
 * onReward parses the reward JSON into a captured variable, and onResult later copies it onto
 * nodeDetail and reports success. A null detail or a key missing from packetMap ends the node with
 * "red_packet_failed" at once.
 */
package app.alvenix.redpacket

import ad.events.AdEventListener
import ad.events.CommonAdLoader
import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.RedPacketReward
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

class RewardNode : Node {

    override fun execute(nodeDetail: RedPacketNodeDetail?, callback: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${this.getName()} start")
        nodeDetail ?: let {
            Logger.d("RedPacketNodeManager", "detail is null")
            callback.onResult(nodeDetail, NodeEndState(this.getName(), "red_packet_failed"))
            return
        }
        val taskKey = nodeDetail.taskKeys[nodeDetail.index]

        val packetModel = nodeDetail.packetMap[nodeDetail.taskKeys[nodeDetail.index]] ?: run {
            callback.onResult(nodeDetail, NodeEndState(this.getName(), "red_packet_failed"))
            return
        }

        // Written by onReward and read by onResult. It stays null if no reward event arrives, if
        // data is null, or if parsing throws.
        var reward: RedPacketReward? = null
        CommonAdLoader.startExcitingVideoAdTask(
            nodeDetail.context,
            CommonAdLoader.ExcitingVideoAdRequest(packetModel.rit, taskKey),
            taskKey,
            null,
            true,
            object : AdEventListener() {
                override fun onReward(isSuccess: Boolean, data: JSONObject?) {
                    super.onReward(isSuccess, data)
                    // Exceptions are swallowed here. For example, an empty reward_list makes
                    // get(0) throw, so reward keeps its earlier value.
                    kotlin.runCatching {
                        if (data != null) {
                            Logger.d("RedPacketNodeManager", "reward success")
                            // Only the first entry of reward_list is read. Missing fields fall
                            // back to "" or 0.
                            reward = RedPacketReward(
                                (data.optJSONArray("reward_list")?.get(0) as? JSONObject)?.optString("type") ?: "",
                                (data.optJSONArray("reward_list")?.get(0) as? JSONObject)?.optInt("amount") ?: 0,
                                data.optJSONObject("withdraw_info")?.optInt("cash_amount") ?: 0,
                                data.optJSONObject("withdraw_info")?.optString("task_key") ?: ""
                            )
                        }
                    }
                }

                override fun onResult(isReward: Boolean, isSkipped: Boolean) {
                    super.onResult(isReward, isSkipped)
                    Logger.d("RedPacketNodeManager", "on reward end, $reward")
                    // Success is reported whatever isReward and isSkipped are, so the next node
                    // must check for a null redPacketReward.
                    nodeDetail.redPacketReward = reward
                    callback.onResult(
                        nodeDetail,
                        NodeEndState(this@RewardNode.getName(), "red_packet_success")
                    )
                }
            }
        )
    }
}
