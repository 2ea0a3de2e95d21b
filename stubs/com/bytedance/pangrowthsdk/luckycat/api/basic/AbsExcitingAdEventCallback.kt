// Stand-in for the Pangrowth SDK's LuckyCat glue (com.bytedance.pangrowthsdk), which no registry serves:
// the SDK-side listener of one slot's reward video events; every event is optional.
package com.bytedance.pangrowthsdk.luckycat.api.basic

abstract class AbsExcitingAdEventCallback {
    open fun onAdShow(rit: String) {}
    open fun onAdVideoBarClick(rit: String) {}
    open fun onAdClose(rit: String) {}
    open fun onVideoComplete(rit: String) {}
    open fun onVideoError(rit: String) {}
    open fun onSkippedVideo(rit: String) {}
    open fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, rit: String) {}
}
