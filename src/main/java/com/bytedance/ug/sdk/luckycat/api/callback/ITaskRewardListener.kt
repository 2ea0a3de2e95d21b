// told of each task reward the SDK paid in.
package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.model.TaskReward

interface ITaskRewardListener {
    fun onTaskReward(taskReward: TaskReward)
}
