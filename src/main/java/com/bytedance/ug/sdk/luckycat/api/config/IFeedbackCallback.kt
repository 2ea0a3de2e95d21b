package com.bytedance.ug.sdk.luckycat.api.config

/**
 * The answer to a feedback report: whether carousel ads are to go on (false on any failure).
 */
interface IFeedbackCallback {
    fun onFinish(enableCarouselAds: Boolean)
}
