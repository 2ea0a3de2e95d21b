// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// gives the app-log device id to the SDK's callers.
package com.bytedance.pangrowth.reward.helper

import com.bytedance.applog.AppLog

object AppLogProxy {
    @JvmStatic fun getDid(): String = AppLog.getDid() ?: ""
}
