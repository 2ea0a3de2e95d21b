/*
 * Immutable pair of a node name and its end-state string.
 */
package app.redpacket

data class NodeEndState(val nodeName: String, val endState: String)
