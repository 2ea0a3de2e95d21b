// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the host app's facts the SDK reports with its events.
package com.bytedance.pangrowth.reward

abstract class IAppConfig {
    open fun getMediaVersionCode(): String = ""
    open fun getMediaVersionName(): String = ""
    open fun getEventTag(): String = ""
    open fun getExtraConfig(): Map<String, Any>? = null
}
