// the host's extra ad settings; a Java getter, so Kotlin hosts override getCarouselAdsConfig() and
// Kotlin readers read the carouselAdsConfig property.
package com.bytedance.ug.sdk.luckycat.api.config;

public interface IExtraAdConfig {
    CarouselAdsConfig getCarouselAdsConfig();
}
