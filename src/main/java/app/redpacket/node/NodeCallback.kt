/*
 * Callback a node calls with its detail and end state when done.
 */
package app.redpacket.node

import app.redpacket.NodeEndState
import app.redpacket.RedPacketNodeDetail

interface NodeCallback {
    fun onResult(detail: RedPacketNodeDetail?, nodeEndState: NodeEndState?)
}
