// the ad config a host gives the SDK: reward video, splash, banner, native express and screen ads.
package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.*
import com.bytedance.ug.sdk.luckycat.api.config.CarouselAdsConfig
import org.json.JSONObject

/**
 * Splash loads return the ad through ISplashAdLoadCallback.onLoadSuccess as an ISplashAd to show
 * later, while banner, native express and screen ads report through their own callbacks.
 */
interface ILuckyCatADConfig {
    fun loadExcitingVideoAd(context: Context, adRit: String?, callback: IRewardVideoAdCallback?)
    /**
     * adRit is non-null here, unlike loadExcitingVideoAd; the result arrives through the same
     * IRewardVideoAdCallback type, and carouselAdsConfig may be null.
     */
    fun startExcitingVideoAdV2(context: Context?, adRit: String, extra: JSONObject?, carouselAdsConfig: CarouselAdsConfig?, callback: IRewardVideoAdCallback?)
    fun loadNativeExpressAd(context: Activity?, rit: String?, width: Int, height: Int)
    fun startNativeExpressAd(context: Activity?, rit: String?, width: Int, height: Int, nativeAdCallback: INativeExpressAdCallback?)
    /**
     * rit is non-null, and the ad is bounded by timeout and sized by width and height;
     * preLoadSplashAd takes the same arguments.
     */
    fun loadSplashAd(context: Activity?, rit: String, timeout: Long, width: Int, height: Int, callback: ISplashAdLoadCallback?)
    fun preLoadSplashAd(context: Activity?, rit: String, timeout: Long, width: Int, height: Int, callback: ISplashAdLoadCallback?)
    fun loadBannerAd(context: Activity?, rit: String?, bannerAdCallback: IBannerAdCallback?)
    fun startBannerAd(context: Activity?, adRit: String?, callback: IBannerAdCallback?)
    fun startScreenAd(context: Activity?, adRit: String?, callback: IScreenAdCallback?)
    fun loadScreenAd(context: Activity?, adRit: String?, callback: IScreenAdCallback?)
    /**
     * A synchronous yes/no the caller reads before choosing how to load.
     */
    fun useMediation(): Boolean
}
