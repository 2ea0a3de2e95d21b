package app.log

import com.bytedance.ies.xbridge.XBridgeMethod

// The JS bridges a reward page reports events and logs through (registered by RewardInitHelper).

class EventReportBridge : XBridgeMethod() { override val name = "noun.reportEvent" }

class LogBridge : XBridgeMethod() { override val name = "noun.log" }

class PageEventTypes : XBridgeMethod() { override val name = "noun.pageEvent" }
