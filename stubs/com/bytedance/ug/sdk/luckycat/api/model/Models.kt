// Stand-in for the LuckyCat reward SDK API (com.bytedance.ug.sdk.luckycat), which no registry serves:
// the plain data types the SDK passes to its host configs.
package com.bytedance.ug.sdk.luckycat.api.model

class LuckycatUserInfo

class MonitorEvent

class ShareInfo

class ToastContent
