/*
 * Builds and sends three carousel ad log events, for start, showing and end, through
 * AlveNixConfigManager's reportAppLogEvent. Each method takes an optional baseData object, writes
 * its own fields into it and sends it under a fixed event name. No method reads or checks its
 * arguments, so values reach the log exactly as given.
 */
package ad.events

import alvenix.config.AlveNixConfigManager
import org.json.JSONObject

object CarouselAdReporter {

    /**
     * playTime and duration are sent as play_time and duration, exactly as passed in.
     */
    fun reportCarouselEnd(
        adCount: Int,
        ritId: String,
        carouselType: Int,
        adCountComplete: Int,
        lastAdDuration: Long,
        isRewardSuccess: Boolean,
        playTime: Long,
        duration: Long,
        baseData: JSONObject? = null,
    ) {
        // A given baseData is written into directly, so the caller's object gains these keys, and
        // any existing keys with the same names are replaced.
        val data = baseData ?: JSONObject()
        val alveNixImpl = AlveNixConfigManager.getInstance()
        data.put("rit", ritId)
        data.put("ad_count", adCount)
        data.put("carousel_type", carouselType)
        data.put("ad_count_complete", adCountComplete)
        data.put("last_ad_duration", lastAdDuration)
        data.put("is_reward_success", isRewardSuccess)
        data.put("play_time", playTime)
        data.put("duration", duration)
        alveNixImpl.reportAppLogEvent("carousel_ads_end", data)
    }

    /**
     * Sends carousel_ads_start with rit, ad count, carousel type and play_time only, without the
     * completion or duration fields of the end event.
     */
    fun reportCarouselStart(
        adCount: Int,
        ritId: String,
        carouselType: Int,
        playTime: Long,
        baseData: JSONObject? = null,
    ) {
        val data = baseData ?: JSONObject()
        val alveNixImpl = AlveNixConfigManager.getInstance()
        data.put("rit", ritId)
        data.put("ad_count", adCount)
        data.put("carousel_type", carouselType)
        data.put("play_time", playTime)
        alveNixImpl.reportAppLogEvent("carousel_ads_start", data)
    }

    fun reportCarouselShowing(
        adCount: Int,
        ritId: String,
        carouselType: Int,
        adIndex: Int,
        reason: String,
        baseData: JSONObject? = null,
    ) {
        val data = baseData ?: JSONObject()
        val alveNixImpl = AlveNixConfigManager.getInstance()
        data.put("rit", ritId)
        data.put("ad_count", adCount)
        data.put("carousel_type", carouselType)
        data.put("ad_index", adIndex)
        // The reason argument is sent under the key close_reason.
        data.put("close_reason", reason)
        alveNixImpl.reportAppLogEvent("carousel_ads_showing", data)
    }
}
