// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves:
// its global settings: the content site id (none set here: "").
package com.bytedance.sdk.dp.settings

class DPGlobalSettings private constructor() {
    fun getSiteId(): String = ""

    companion object {
        private val INSTANCE = DPGlobalSettings()
        @JvmStatic fun getInstance(): DPGlobalSettings = INSTANCE
    }
}
