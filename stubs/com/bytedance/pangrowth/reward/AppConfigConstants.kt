// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// keys of the host app config's extra map.
package com.bytedance.pangrowth.reward

object AppConfigConstants {
    const val DISABLE_PENDANT_IN_DP = "disable_pendant_in_dp"
}
