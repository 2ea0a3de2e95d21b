package app.bridge

import com.bytedance.ies.xbridge.XBridgeMethod

// The JS bridges the reward pages call by name (registered for the reward hosts by RewardInitHelper).

class AdBridge : XBridgeMethod() { override val name = "noun.ad" }

class DeviceInfoBridge : XBridgeMethod() { override val name = "noun.deviceInfo" }

class LoginBridge : XBridgeMethod() { override val name = "noun.login" }

class RewardBridge : XBridgeMethod() { override val name = "noun.reward" }

class ToastBridge : XBridgeMethod() { override val name = "noun.toast" }

class UserInfoBridge : XBridgeMethod() { override val name = "noun.userInfo" }
