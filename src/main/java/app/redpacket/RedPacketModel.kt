/*
 * Immutable snapshot of one red packet's flags, texts, rit and integer completion state.
 */
package app.redpacket

data class RedPacketModel(
    val isAdShow: Boolean,
    val isWithdraw: Boolean,
    val isLogin: Boolean,
    val title: String,
    val cashDesc: String,
    val completeState: Int,
    val rit: String,
)
