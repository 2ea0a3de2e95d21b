/*
 * Ends the flow with success: any non-null detail gets "red_packet_success" and is left unchanged,
 * while a null detail gets "red_packet_failed".
 */
package app.alvenix.redpacket

import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class RedPacketSuccessNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        detail?.let {
            listener.onResult(detail, NodeEndState(getName(), "red_packet_success"))
        } ?: run {
            Logger.d("RedPacketNodeManager", "detail is null")
            listener.onResult(detail, NodeEndState(getName(), "red_packet_failed"))
            return
        }
    }
}
