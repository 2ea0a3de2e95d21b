/*
 * Moves the shared detail on to its next task key and reports "red_packet_success" only when that
 * key maps to a packet whose completeState is 0. Every other path reports "red_packet_failed"
 * through the same callback.
 */
package app.alvenix.redpacket

import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class RedPacketCheckNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        // The index is increased before the bounds check, and the increase is kept even when the
        // node fails. For example, index 2 with three task keys becomes 3, fails the size check
        // and reports failure.
        detail?.run {
            // move on to the next task key
            index++
            if (taskKeys.size > index && packetMap.containsKey(taskKeys[index])) {
                val redPacket = packetMap[taskKeys[index]]
                redPacket?.run {

                    if (completeState == 0) {
                        listener.onResult(detail, NodeEndState(this@RedPacketCheckNode.getName(), "red_packet_success"))
                        // Returning here skips the failure report at the end, so the callback
                        // fires only once.
                        return
                    }
                }
            }
        } ?: run {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
            return
        }
        listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
    }
}
