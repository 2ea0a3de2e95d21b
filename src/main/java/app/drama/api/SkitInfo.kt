package app.drama.api

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * One skit (drama) as the server knows it for this user: its episode total, how many episodes are
 * unlocked, and its pages (the unlock-all page). The raw answer is kept alongside.
 */
class SkitInfo {
    @SerializedName("episode_total")
    private var episodeTotal: Int? = null

    @SerializedName("episode_info")
    private var episodeInfo: EpisodeInfo? = null

    @SerializedName("page_data")
    val pageData: PageData = PageData()

    @Transient
    private var rawJson: JSONObject? = null

    fun getEpisodeTotal(): Int? = episodeTotal
    fun getEpisodeInfo(): EpisodeInfo? = episodeInfo
    fun getRawJson(): JSONObject? = rawJson
    fun setRawJson(json: JSONObject?) {
        rawJson = json
    }

    /** count: the episodes unlocked so far, from the first. */
    class EpisodeInfo {
        @SerializedName("count")
        val count: Int = 0
    }

    class PageData {
        @SerializedName("unlock_all_url")
        val unlockAllUrl: String? = null
    }
}
