/*
 * Base class that ad bridges extend to load splash, banner, interstitial and native ads, plus a
 * shared helper that turns extra parameters into a JSON array string. Every load and render method
 * here has an empty body, so a subclass answers only the ad types it overrides; any other request
 * does nothing and never calls its callback.
 */
package ad.bridge

import android.app.Activity

import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告类型桥接类的基类，定义通用接口和工具函数
 */
abstract class BaseAdLoader {

    /**
     * 将扩展参数Map转换为JSON字符串
     */
    open fun extrasToJson(extra: Map<String, String>): String {
        // The result is an array whose first element is an empty object, followed by one
        // name/value object per map entry. For example {"a":"1"} gives
        // [{},{"name":"a","value":"1"}], and an empty map gives [{}]. If building the array
        // throws, the stack trace is printed and an empty string is returned.
        return try {
            JSONArray().apply {
                put(JSONObject()) // 占位首项
                extra.forEach { (key, value) ->
                    put(JSONObject().apply {
                        put("name", key)
                        put("value", value ?: "")
                    })
                }
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * By default nothing is loaded and the callback is never invoked.
     */
    open fun loadSplashAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback
    ) {
    }

    open fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IBannerAdCallback?
    ) {
    }

    open fun loadInterstitialAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IScreenAdCallback?
    ) {
    }

    /**
     * By default nothing is loaded, so a queued AdLoadCallback is never answered.
     */
    open fun loadNativeAd(
        rit: String,
        width:Int,
        height:Int,
        userData: Map<String, String>,
        flag: Boolean,
        callback: AdLoadCallback?,
        context: Activity?
    ) {
    }

    /**
     * By default nothing is rendered and the callback is not invoked.
     */
    open fun renderNativeAd(activity: Activity, callback: NativeAdCallback?) {
    }

    open fun loadPreloadedSplashAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback
    ) {
    }
}
