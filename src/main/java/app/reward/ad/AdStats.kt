/*
 * Every method sends one event through EventTracker.onEvent, named after the ad type and funnel
 * stage, with its arguments as key-value params. Nothing is kept between calls, so the events may
 * be sent in any order.
 */
package app.reward.ad

import app.alvenix.sdk.core.event.EventTracker
import org.json.JSONObject

/**
 * Ad funnel statistics of the reward-SDK ad config (start, request, load, show, reward, error per
 * ad type), sent as app-log events. Durations are in ms; code 0 is success.
 */
object AdStats {
    /**
     * The one Reporter instance callers share; it holds no state.
     */
    val reporter = Reporter()

    class Reporter {
        fun onBannerStart(rit: String) = EventTracker.onEvent("ad_banner_start", "rit" to rit)
        fun onBannerLoad(rit: String, code: Int, ms: Long) = EventTracker.onEvent("ad_banner_load", "rit" to rit, "code" to code, "duration" to ms)
        fun onBannerRender(rit: String, code: Int, ms: Long) = EventTracker.onEvent("ad_banner_render", "rit" to rit, "code" to code, "duration" to ms)

        fun onVideoStart(rit: String, isNew: Boolean) = EventTracker.onEvent("ad_video_start", "rit" to rit, "is_new" to isNew)
        fun onVideoRequest(rit: String) = EventTracker.onEvent("ad_video_request", "rit" to rit)
        // The Boolean order here is hitCache, isAgain, isNew, videoCached, but onVideoShowResult
        // takes isAgain before hitCache. All are Boolean, so a swapped argument compiles and is
        // sent under the wrong key.
        fun onVideoLoad(code: Int, rit: String, ms: Long, hitCache: Boolean, isAgain: Boolean, isNew: Boolean, videoCached: Boolean) =
            EventTracker.onEvent("ad_video_load", "code" to code, "rit" to rit, "duration" to ms, "hit_cache" to hitCache,
                "is_again" to isAgain, "is_new" to isNew, "video_cached" to videoCached)
        // A null extra is sent as an empty JSON object, so the "extra" key is always present; ms
        // goes out as "duration".
        fun onVideoShowResult(code: Int, rit: String, ms: Long, isAgain: Boolean, hitCache: Boolean, isNew: Boolean, traceType: Int,
                              adnName: String, videoCached: Boolean, extra: JSONObject?) =
            EventTracker.onEvent("ad_video_show_result", "code" to code, "rit" to rit, "duration" to ms, "is_again" to isAgain,
                "hit_cache" to hitCache, "is_new" to isNew, "trace_type" to traceType, "adn_name" to adnName,
                "video_cached" to videoCached, "extra" to (extra ?: JSONObject()))
        // ad_video_shown is a separate event from ad_video_show_result and carries only rit and
        // traceType.
        fun onVideoShown(rit: String, traceType: Int) = EventTracker.onEvent("ad_video_shown", "rit" to rit, "trace_type" to traceType)
        // Same null-extra rule as onVideoShowResult; here isAgain and isNew come before traceType,
        // adnName and hitCache.
        fun onVideoRewarded(rit: String, isAgain: Boolean, isNew: Boolean, traceType: Int, adnName: String, hitCache: Boolean,
                            videoCached: Boolean, extra: JSONObject?) =
            EventTracker.onEvent("ad_video_rewarded", "rit" to rit, "is_again" to isAgain, "is_new" to isNew, "trace_type" to traceType,
                "adn_name" to adnName, "hit_cache" to hitCache, "video_cached" to videoCached, "extra" to (extra ?: JSONObject()))
        fun onVideoRewardShown(rit: String, traceType: Int) = EventTracker.onEvent("ad_video_reward_shown", "rit" to rit, "trace_type" to traceType)
        // code and sdkCode are both Int; the SDK's own code goes to "sdk_code".
        fun onVideoError(code: Int, sdkCode: Int, msg: String, rit: String) =
            EventTracker.onEvent("ad_video_error", "code" to code, "sdk_code" to sdkCode, "msg" to msg, "rit" to rit)

        fun onNativeStart(rit: String) = EventTracker.onEvent("ad_native_start", "rit" to rit)
        // The argument order differs from onNativeShow, which takes cached before ms; the keys are
        // the same.
        fun onNativeLoad(rit: String, code: Int, ms: Long, cached: Boolean) =
            EventTracker.onEvent("ad_native_load", "rit" to rit, "code" to code, "duration" to ms, "cached" to cached)
        fun onNativeShow(rit: String, code: Int, cached: Boolean, ms: Long) =
            EventTracker.onEvent("ad_native_show", "rit" to rit, "code" to code, "cached" to cached, "duration" to ms)

        fun onScreenStart(rit: String) = EventTracker.onEvent("ad_screen_start", "rit" to rit)
        // Screen events have the banner shape: rit, then code, then ms sent as "duration".
        fun onScreenLoad(rit: String, code: Int, ms: Long) = EventTracker.onEvent("ad_screen_load", "rit" to rit, "code" to code, "duration" to ms)
        fun onScreenShow(rit: String, code: Int, ms: Long) = EventTracker.onEvent("ad_screen_show", "rit" to rit, "code" to code, "duration" to ms)
    }
}
