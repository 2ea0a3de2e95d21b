package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.app.Activity
import android.view.View
import app.config.model.BootSettingsManager
import app.ixdatra.timer.IxdaTraTimerTasks
import app.sdk.reward.core.callback.Callback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet.TimerRedPacketDialogActivity
import sdk.app.feature.module.support.TaskCallback

/**
 * Makes the timer pendant of a player page (pendant key "time"): the timer task from the server, the
 * pendant bound to it with the AB settings (sp_api.timer_redpack_settings) and counting; when it
 * completes, the timer red-packet dialog opens over the page. No pendant when the task cannot be read;
 * no new one while the page still shows its pendant, which goes on counting (paused and resumed with the page).
 */
object TimerPendantManager {
    const val KEY = "time"

    fun createTimerPendant(activity: Activity, callback: IPendantViewCreatedCallback<ITimerPendantView>) {
        if (activity.window?.decorView?.findViewWithTag<View>(KEY) != null) return
        IxdaTraTimerTasks.fetchTimerTaskInfo(object : Callback<TimerRedPacketModel> {
            override fun onSuccess(data: TimerRedPacketModel) {
                if (activity.isFinishing || activity.isDestroyed) return
                val settings = BootSettingsManager.apiConfig.pendantConfig
                val pendant = IxdaTraTimerPendantView(activity)
                pendant.tag = KEY
                pendant.bind(data, TimerPendantConfig(settings.timerPendantDuration, timerFrequencyEnable = settings.timerFrequencyEnable))
                pendant.setTimerCompletionCallback(object : TaskCallback<Any> {
                    override fun onResult(result: Any?, code: Int, msg: String?) {
                        TimerRedPacketDialogActivity.start(activity, data)
                    }
                })
                callback.onViewCreated(pendant)
                pendant.start()
            }

            override fun onFailure(errCode: Int, errMsg: String) {}
        })
    }
}
