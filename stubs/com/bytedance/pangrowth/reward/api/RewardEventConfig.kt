// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the SDK's event sink as the LuckyCat event config: app-log events go to AppLog, the rest to the log.
package com.bytedance.pangrowth.reward.api

import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatEventConfig
import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent
import org.json.JSONObject

class RewardEventConfig : ILuckyCatEventConfig {
    override fun onAppLogEvent(event: String, params: JSONObject) = AppLog.onEventV3(event, params)

    override fun onALogEvent(level: Int, tag: String?, msg: String?, throwable: Throwable?) {
        Log.println(level, tag ?: "ALog", msg + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }

    override fun onMonitorEvent(event: MonitorEvent?) {}
}
