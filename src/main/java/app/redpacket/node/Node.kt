package app.redpacket.node

import app.redpacket.RedPacketNodeDetail

interface Node {
    /** The class simple name, the form the manager matches end-state node names against. */
    fun getName(): String = typeName

    /**
     * Must call the callback once when done; its end state picks the next node.
     */
    fun execute(detail: RedPacketNodeDetail?, callback: NodeCallback)
}
