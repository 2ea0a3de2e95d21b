package com.bytedance.ug.sdk.luckycat.api.config

/**
 * 轮播广告参数配置
 *
 * @param list 已列入轮播广告列表
 * @param isCarouselAdsEnable 是否需要轮播广告，默认为true
 * @param totalPlayTimes 总共可以观看多少次视频广告
 * @param playStyle 播放方式，[PLAY_STYLE_NORMAL]、[PLAY_STYLE_BY_TIME]、[PLAY_STYLE_ON_REWARD_VERIFIED]
 * @param playTime 播放时长（单位：毫秒），用于[PLAY_STYLE_BY_TIME]
 * @param isFirstEnable 首次是否需要展示广告，默认false
 * @param adId 广告ID
 * @param excitingAdFeedback 监听视频广告播放状态回调
 */
data class CarouselAdsConfig(
    val list: List<String> = listOf(),
    val isCarouselAdsEnable: Boolean = true,
    val totalPlayTimes: Int = 3,
    val playStyle: Int = 0,
    val playTime: Long = 5000L,
    val isFirstEnable: Boolean = false,
    val adId: String = "",
    val excitingAdFeedback: IExcitingAdFeedback? = null
) {

    /**
     * playStyle defaults to 0, which is PLAY_STYLE_NORMAL. playTime (5000 ms by default) is used
     * only with PLAY_STYLE_BY_TIME.
     */
    companion object {

        /**
         * 走默认逻辑
         */
        const val PLAY_STYLE_NORMAL = 0

        /**
         * 按指定时间播放
         */
        const val PLAY_STYLE_BY_TIME = 1

        /**
         * 奖励验证回调后触发
         */
        const val PLAY_STYLE_ON_REWARD_VERIFIED = 2
    }
}
