package app.bridge.page

import com.bytedance.ies.xbridge.XBridgeMethod

// The JS bridges a reward page calls to manage itself (registered by RewardInitHelper).

class ClosePageBridge : XBridgeMethod() { override val name = "noun.closePage" }

class NavigationBridge : XBridgeMethod() { override val name = "noun.navigation" }

class OpenPageBridge : XBridgeMethod() { override val name = "noun.openPage" }

class PageInfoBridge : XBridgeMethod() { override val name = "noun.pageInfo" }

class PageVisibleBridge : XBridgeMethod() { override val name = "noun.pageVisible" }

class ShareBridge : XBridgeMethod() { override val name = "noun.share" }
