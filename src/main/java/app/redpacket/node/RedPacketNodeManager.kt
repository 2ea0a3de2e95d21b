/*
 * Runs a red packet task as a chain of nodes, one at a time. start stores the first node as
 * pending and calls executeNode, which runs it with a callback. The callback asks selectNode for
 * the next node from the finished node's name and end state, then calls executeNode again. The
 * chain ends only when selectNode returns null, which happens for a null end state, and the
 * listener then gets STATUS_SHOWING or STATUS_NOT_SHOW. The state lives in a singleton, so one
 * task runs at a time.
 */
package app.redpacket.node

import app.alvenix.redpacket.FirstPacketDialogNode
import app.alvenix.redpacket.RedPacketCheckNode
import app.alvenix.redpacket.RedPacketCloseNode
import app.alvenix.redpacket.RedPacketDialogNode
import app.alvenix.redpacket.SecondPacketDialogNode
import app.alvenix.redpacket.RedPacketLoginNode
import app.alvenix.redpacket.RedPacketRewardNode
import app.alvenix.redpacket.RedPacketSuccessNode
import app.alvenix.redpacket.RedPacketWithdrawNode
import app.alvenix.redpacket.RewardNode
import app.alvenix.redpacket.SettingsNode
import app.alvenix.redpacket.TaskDetailNode
import app.redpacket.NodeEndState
import app.redpacket.RedPacketModel
import app.redpacket.RedPacketNodeDetail
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketTaskListener
import com.bytedance.ug.sdk.luckycat.api.redpacket.TaskEndState
import com.bytedance.ug.sdk.luckycat.utils.Logger

object RedPacketNodeManager {
    private var activeNode: Node? = null
    private var taskListener: IRedPacketTaskListener? = null
    /**
     * Set from start until the chain ends; while it is set, start calls are ignored.
     */
    private var running = false
    /**
     * The next node for executeNode; null here ends the task.
     */
    private var pendingNode: Node? = null

    /**
     * Picks the node that follows the one that just finished, based on its name and end state.
     * Returns null when there is no end state, which ends the task.
     */
    private fun selectNode(detail: RedPacketNodeDetail?, nodeEndState: NodeEndState?): Node? {
        if (nodeEndState == null) return null
        // A failure end state wins over any node name.
        if (nodeEndState.endState == "red_packet_failed") {
            return RedPacketCloseNode()
        }
         // The opening steps run in a fixed order: success, settings, task detail, then check.
         if (nodeEndState.nodeName == RedPacketSuccessNode::class.java.simpleName) {
            return SettingsNode()
        }
         if (nodeEndState.nodeName == SettingsNode::class.java.simpleName) {
            return TaskDetailNode()
        }
         if (nodeEndState.nodeName == TaskDetailNode::class.java.simpleName) {
            return RedPacketCheckNode()
        }
        // The task key at detail.index picks the dialog. For example, taskKeys
        // ["sp_package_redpack"] with index 0 gives FirstPacketDialogNode, while index 1 closes.
        if (nodeEndState.nodeName == RedPacketCheckNode::class.java.simpleName) {
            detail ?: return RedPacketCloseNode()
            return if (detail.index < detail.taskKeys.size) {
                when (detail.taskKeys.get(detail.index)) {
                    "sp_package_redpack_second" -> SecondPacketDialogNode()
                    "sp_package_redpack" -> FirstPacketDialogNode()
                    else -> RedPacketCloseNode()
                }
            } else {
                RedPacketCloseNode()
            }
        }
        if (nodeEndState.nodeName == FirstPacketDialogNode::class.java.simpleName) {
            detail ?: return RedPacketCloseNode()
            if (detail.index >= detail.taskKeys.size) {
                return RedPacketCloseNode()
            }
            // A missing detail, an index past the keys or a key absent from packetMap all close
            // the flow.
            val redPacketModel =
                detail.packetMap.get(detail.taskKeys.get(detail.index)) ?: return RedPacketCloseNode()
            return when (nodeEndState.endState) {
                "dialog_onclick_open" -> {
                    // A model needing login while the user is logged out goes to login first.
                    // Otherwise an ad model shows RewardNode and any other model goes to
                    // RedPacketRewardNode.
                    if (redPacketModel.isLogin && !detail.isLogin) RedPacketLoginNode() else if (redPacketModel.isAdShow) RewardNode() else RedPacketRewardNode()
                }

                "dialog_onclick_close" -> {
                    // Closing still leads to RedPacketRewardNode for a model without ads.
                    if (redPacketModel.isAdShow) RedPacketCloseNode() else RedPacketRewardNode()
                }

                else -> RedPacketCloseNode()
            }
        }
        if (nodeEndState.nodeName == SecondPacketDialogNode::class.java.simpleName) {
            detail ?: return RedPacketCloseNode()
            if (detail.index >= detail.taskKeys.size) {
                return RedPacketCloseNode()
            }
            val redPacketModel2: RedPacketModel =
                detail.packetMap.get(detail.taskKeys.get(detail.index)) ?: return RedPacketCloseNode()
            // Only an open click continues here. A login-required model whose user is already
            // logged in closes instead of going on.
            return if (nodeEndState.endState == "dialog_onclick_open") {
                if (redPacketModel2.isLogin) {
                    if (detail.isLogin) RedPacketCloseNode() else RedPacketLoginNode()
                } else if (redPacketModel2.isAdShow) {
                    RewardNode()
                } else {
                    RedPacketCloseNode()
                }
            } else {
                RedPacketCloseNode()
            }
        }

        if (nodeEndState.nodeName == RedPacketLoginNode::class.java.simpleName) {
            detail ?: return RedPacketCloseNode()
            if (detail.index >= detail.taskKeys.size) {
                return RedPacketCloseNode()
            }
            return when (nodeEndState.endState) {
                "red_login_success" -> RedPacketRewardNode()
                "red_login_failed" -> {
                    // A failed login still goes to RedPacketRewardNode, but only for the
                    // first-packet key.
                    if ("sp_package_redpack" == detail.taskKeys.get(detail.index)) RedPacketRewardNode() else RedPacketCloseNode()
                }

                else -> RedPacketCloseNode()
            }
        }

        // Results from either target node lead back to RedPacketCheckNode, so the flow can loop
        // over task keys.
        if (nodeEndState.nodeName == RedPacketRewardNode::class.java.simpleName) {
            return when (nodeEndState.endState) {
                "get_red_reward" -> RedPacketDialogNode()
                "get_red_withdraw" -> RedPacketWithdrawNode()

                else -> RedPacketCloseNode()
            }
        }
        if (nodeEndState.nodeName == RewardNode::class.java.simpleName) {
            detail ?: return RedPacketCloseNode()
            // A reward already on the detail goes to RedPacketRewardNode; otherwise the dialog for
            // the current key is shown again.
            if (detail.redPacketReward != null) {
                return RedPacketRewardNode()
            }
            if (detail.index >= detail.taskKeys.size) {
                return RedPacketCloseNode()
            }
            return when (detail.taskKeys.get(detail.index)) {
                "sp_package_redpack_second" -> SecondPacketDialogNode()

                "sp_package_redpack" -> FirstPacketDialogNode()

                else -> RedPacketCloseNode()
            }
        }
        if (nodeEndState.nodeName == RedPacketDialogNode::class.java.simpleName || nodeEndState.nodeName == RedPacketWithdrawNode::class.java.simpleName) {
            return RedPacketCheckNode()
        }
        // Any node name not matched above closes the flow.
        return RedPacketCloseNode()
    }

    /**
     * The callback re-enters this method, so each node result drives the next step.
     */
    private fun executeNode(detail: RedPacketNodeDetail?) {
        val node = pendingNode
        if (node == null) {
            if (detail != null && detail.isShow) {
                taskListener?.onEnd(TaskEndState.STATUS_SHOWING)
            } else {
                taskListener?.onEnd(TaskEndState.STATUS_NOT_SHOW)
            }
            this.running = false
            return
        }
        activeNode = node
        node.execute(detail, object : NodeCallback {
            override fun onResult(detail: RedPacketNodeDetail?, nodeEndState: NodeEndState?) {
                // Uses the detail the node returned, so changes a node makes to index, login or
                // reward steer later choices.
                pendingNode = selectNode(detail, nodeEndState)
                executeNode(detail)
            }
        })
    }

    /**
     * A call while a chain is running is only logged, and the first listener is kept.
     */
    fun start(node: Node, detail: RedPacketNodeDetail, taskListener: IRedPacketTaskListener) {
        if (running) {
            Logger.d("RedPacketNodeManager", "red packet task is running")
            return
        }
        this.running = true
        this.pendingNode = node
        this.taskListener = taskListener
        executeNode(detail)
    }
}
