/*
 * Dismisses the detail's current red-packet dialog and clears the reference so that later nodes
 * see no dialog. It then reports a null end state, even when detail is null.
 */
package app.alvenix.redpacket

import app.redpacket.RedPacketNodeDetail
import app.redpacket.node.Node
import app.redpacket.node.NodeCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class RedPacketCloseNode : Node {

    override fun execute(detail: RedPacketNodeDetail?, listener: NodeCallback) {
        Logger.d("RedPacketNodeManager", "process: ${getName()} start")
        detail?.curRedDialog?.dismiss()
        detail?.curRedDialog = null
        listener.onResult(detail, null)
    }
}
