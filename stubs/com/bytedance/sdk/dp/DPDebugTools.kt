// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves:
// debug switches; m(on) turns the app-log print on or off.
package com.bytedance.sdk.dp

object DPDebugTools {
    @JvmField var sApplogPrint: Boolean = false

    @JvmStatic fun m(on: Boolean) { sApplogPrint = on }
}
