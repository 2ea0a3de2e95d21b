package app.log

import com.bytedance.ies.xbridge.XBridgeMethod

/** The JS bridge a reward page logs its ad events through (registered by RewardInitHelper). */
class AdLogger : XBridgeMethod() { override val name = "noun.adLog" }
