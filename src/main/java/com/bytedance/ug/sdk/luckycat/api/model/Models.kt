// the plain data types the SDK passes to its host configs.
package com.bytedance.ug.sdk.luckycat.api.model

class LuckycatUserInfo

class MonitorEvent

class ShareInfo

/** A reward toast: the amount paid in and its unit ("gold" coins, or "rmb" in fen). */
class ToastContent @JvmOverloads constructor(val rewardAmount: Int = 0, val rewardType: String = "gold")
