/*
 * Carousel ad settings with defaults for every field, so a no-argument instance is disabled.
 */
package app.config.model

data class CarouselAdsConfig(
    val list: List<String> = emptyList(),
    val isCarouselAdsEnable: Boolean = false,
    val totalPlayTimes: Int = 3,
    val playStyle: Int = 1,
    val playTime: Long = 5000,
    val isFirstEnable: Boolean = false,
    val adId: String = ""
)
