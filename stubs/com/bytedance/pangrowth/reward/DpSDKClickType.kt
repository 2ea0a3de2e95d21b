// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// which content button of the SDK's pages was pressed.
package com.bytedance.pangrowth.reward

enum class DpSDKClickType { DRAMA, VIDEO, NOVEL }
