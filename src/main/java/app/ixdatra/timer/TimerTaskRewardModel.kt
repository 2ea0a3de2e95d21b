/*
 * Mutable holder for a timer task's viewing duration, tasks left and rewards, which start at zero
 * and null; toString shows only the two counts.
 */
package app.ixdatra.timer

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

class TimerTaskRewardModel() {
    var videoViewingDuration: Int = 0
    var residualTaskCount: Int = 0
    var rewards: List<Reward>? = null
    var currentReward: CurrentRewardData? = null
    override fun toString(): String {
        return """
            IxdaTraTimerTaskRewardModel[videoViewingDuration = $videoViewingDuration, residualTaskCount = $residualTaskCount]
        """.trimIndent()
    }
}
