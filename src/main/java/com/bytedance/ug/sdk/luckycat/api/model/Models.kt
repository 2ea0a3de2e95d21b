// the plain data types the SDK passes to its host configs.
package com.bytedance.ug.sdk.luckycat.api.model

class LuckycatUserInfo

class MonitorEvent

class ShareInfo

class ToastContent
