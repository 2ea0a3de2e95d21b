// the end of a red-packet task (RewardSDK.tryShowRedPacketV2): the packet was shown, or never shown.
package com.bytedance.ug.sdk.luckycat.api.redpacket

interface IRedPacketTaskListener {
    fun onEnd(status: TaskEndState)
}

enum class TaskEndState {
    STATUS_SHOWING,
    STATUS_NOT_SHOW
}
