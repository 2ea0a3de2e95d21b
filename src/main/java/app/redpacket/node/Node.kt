package app.redpacket.node

import app.redpacket.RedPacketNodeDetail

interface Node {
    fun getName(): String

    /**
     * Must call the callback once when done; its end state picks the next node.
     */
    fun execute(detail: RedPacketNodeDetail?, callback: NodeCallback)
}
