/*
 * Keeps the app's boot settings in memory, seeded from a JSON string cached in preferences and
 * then refreshed from the server. load() parses the cached copy first and then starts a remote
 * fetch. On success, FetchCallback updates user info, persists the new payload, applies the A/B
 * API config from the response's extra block, and replaces settings and rawJson before notifying
 * the caller. parseSettings falls back to per-field defaults and clamps out-of-range values, so a
 * partial or missing section still yields a complete entity.
 */
package app.config.model

import com.google.gson.Gson
import core.utils.PrefsStore
import app.login.LoginManager
import org.json.JSONObject

object BootSettingsManager {

    /**
     * Each successful parse replaces this as a whole object; within this object it is never
     * changed in place.
     */
    var settings: NounBootSettingsEntity = NounBootSettingsEntity()
        private set

    /**
     * Holds the exact JSON text that produced settings, and stays empty until a cached or fetched
     * payload is parsed.
     */
    var rawJson: String = ""
        private set

    /**
     * Within this object only applyAbConfig assigns it, though unlike the other fields its setter
     * is public.
     */
    var apiConfig: NounAbSettingsEntity = NounAbSettingsEntity()

    /**
     * Set to the whole extra object, as text, only together with a successful apiConfig update.
     */
    var extraJson: String = ""
        private set

    private fun parseSettings(root: JSONObject): NounBootSettingsEntity {
        // Only 1 and 2 are accepted; any other value, such as 5, falls back to 1, as does a
        // missing key.
        val appType = root.optInt("app_type", 1).let {
            if (it == 1 || it == 2) it else 1
        }
        val appConfig = root.optJSONObject("app_config")?.let { ac ->
            val launchLoginStyle = ac.optString("launch_login_style", "normal")
            // Negative rewards clamp to 0, so -3 becomes 0.
            val maxSingleReward = ac.optInt("max_single_reward", 0).let {
                if (it < 0) 0 else it
            }
            val disableReward = ac.optBoolean("disable_reward", false)
            val adConfigList = ac.optJSONObject("ad_config_list")?.let { adcl ->
                AdConfigList(
                    splashAdConfig = adcl.optJSONObject("splash_ad_config")?.let { sac ->
                        SplashAdConfig(
                            hotStartInterval = sac.optInt("hot_start_interval", 300),
                            loadTimeout = sac.optInt("ad_load_timeout", 3000),
                            timeoutTotal = sac.optInt("timeout_total", 6000),
                            rit = sac.optString("rit_id", "")
                        )
                    } ?: SplashAdConfig()
                )
            } ?: AdConfigList()
            val skitLoadConfig = ac.optJSONObject("skit_load_config")?.let { slc ->
                SkitLoadConfig(
                    pollingInterval = slc.optLong("polling_interval", 300),
                    firstSplashAdShow = slc.optBoolean("is_enable_load_with_splash_ad", false),
                    defaultSkitId = slc.optLong("default_boot_skit_id", -1L)
                )
            } ?: SkitLoadConfig()
            // Only 2 or 3 columns are allowed, so 4 or 0 both become 2.
            val dramaColumns = ac.optInt("drama_columns", 2).let {
                if (it == 2 || it == 3) it else 2
            }
            val dramaTabFragmentConfig = ac.optJSONObject("drama_tab_config")?.let { dtc ->
                DramaTabFragmentConfig(
                    isDramaTabEnable = dtc.optBoolean("is_drama_tab_enable", false),
                    tabName = dtc.optString("tab_name", "其他"),
                    tabIndex = dtc.optInt("tab_index", -1)
                )
            } ?: DramaTabFragmentConfig()
            // Every array element is turned into text, so numbers are kept in string form, and a
            // missing or empty array gives an empty list. The list reaches CarouselAdsConfig even
            // when carousel_ads_config is absent.
            val adSlotList = ac.optJSONObject("common_param")?.optJSONArray("adslot")?.let {
                if (it.length() > 0) {
                    val list = mutableListOf<String>()
                    for (i in 0 until it.length()) {
                        list.add(it.get(i).toString())
                    }
                    list
                } else emptyList()
            } ?: emptyList()
            // totalPlayTimes is capped at 5, so 8 becomes 5, while the default 3 and smaller
            // values pass through unchanged.
            val carouselAdsConfig = ac.optJSONObject("carousel_ads_config")?.let { caf ->
                CarouselAdsConfig(
                    list = adSlotList,
                    isCarouselAdsEnable = caf.optBoolean("is_carousel_ads_enable", false),
                    totalPlayTimes = minOf(5, caf.optInt("total_play_times", 3)),
                    playStyle = caf.optInt("play_style", 1),
                    playTime = caf.optLong("play_time", 5000),
                    isFirstEnable = caf.optBoolean("enable_carousel_ads", false),
                    adId = caf.optString("ad_id", "")
                )
            } ?: CarouselAdsConfig(adSlotList)
            val splashAdTimeConfig = ac.optJSONObject("splash_ad")?.let { sa ->
                SplashAdTimeConfig(
                    firstBootTimeout = sa.optLong("first_boot_timeout", 8000),
                    normalTimeout = sa.optLong("normal_timeout", 7000),
                )
            } ?: SplashAdTimeConfig()
            AppConfig(
                launchLoginStyle = launchLoginStyle,
                maxSingleReward = maxSingleReward,
                disableReward = disableReward,
                adConfigList = adConfigList,
                skitLoadConfig = skitLoadConfig,
                dramaColumnNum = dramaColumns,
                dramaTabFragmentConfig = dramaTabFragmentConfig,
                carouselAdsConfig = carouselAdsConfig,
                splashAdTimeConfig = splashAdTimeConfig
            )
        } ?: AppConfig()
        // These four default tabs are used only when tab_detail_list is missing or empty.
        val tabConfig = root.optJSONObject("tab_config")?.let { tab ->
            val tabList = listOf(
                NounTabSetting("home_page"),
                NounTabSetting("push_page"),
                NounTabSetting("money_page"),
                NounTabSetting("profile_page")
            )
            val tabDetailList = tab.optJSONArray("tab_detail_list")?.let { tdl ->
                if (tdl.length() > 0) {
                    val list = mutableListOf<NounTabSetting>()
                    for (i in 0 until tdl.length()) {
                        val item = tdl.get(i)
                        // Entries that are not objects or have an empty tab_name are skipped. If
                        // every entry is skipped, the result is an empty list, not the defaults.
                        if (item is JSONObject) {
                            val tempName = item.optString("tab_name", "")
                            if (tempName.isNotEmpty()) {
                                list.add(
                                    NounTabSetting(
                                        tabName = tempName,
                                        tabTitle = item.optString("tab_title", ""),
                                        tabIconSelected = item.optString("tab_icon_selected", ""),
                                        tabIconUnselected = item.optString("tab_icon_unselected", ""),
                                        tabUrl = item.optString("tab_url", "")
                                    )
                                )
                            }
                        }
                    }
                    list
                } else tabList
            } ?: tabList
            // A color is kept only if it starts with '#' and is 7 or 9 characters long; only
            // length and the leading '#' are checked. For example, red or #FFF fall back to the
            // default.
            TabConfig(
                tabList = tabDetailList,
                tabShow = tab.optString("tab_show", "home_page"),
                titleColorSelected = tab.optString(
                    "title_color_selected",
                    "#E64949"
                ).takeIf {
                    (it.length == 7 || it.length == 9) && it[0] == '#'
                } ?: "#E64949",
                titleColorUnselected = tab.optString(
                    "title_color_unselected",
                    "#80EAEAEA"
                ).takeIf {
                    (it.length == 7 || it.length == 9) && it[0] == '#'
                } ?: "#80EAEAEA"
            )
        } ?: TabConfig()
        val switchSettings = root.optJSONObject("switch_settings")?.let { ssj ->
            val isSplashAdEnable = ssj.optBoolean("is_splash_ad_enable", false)
            val isSplashAdHotStartEnable =
                ssj.optBoolean("is_splash_ad_hot_start_enable", false)
            // The block list stays a raw string, defaulting to an empty JSON array's text, and is
            // not parsed here.
            val nounSdkPluginBlockList =
                ssj.optString("noun_sdk_plugin_block_list", "[]")
            val nounSdkPluginMode = ssj.optString("noun_sdk_plugin_mode", "1")
            val isBootSplashAdEnable = ssj.optBoolean("is_boot_splash_ad_enable", false)
            val isSkitLoadEnable = ssj.optBoolean("is_skit_load_enable", false)
            SwitchConfigs(
                splashAdEnable = isSplashAdEnable,
                splashAdHotStartEnable = isSplashAdHotStartEnable,
                pluginBlockList = nounSdkPluginBlockList,
                pluginMode = nounSdkPluginMode,
                isBootSplashAdEnable = isBootSplashAdEnable,
                isSkitLoadEnable = isSkitLoadEnable
            )
        } ?: SwitchConfigs()
        // guide.done is false when the guide object is missing, and login_mode is taken without a
        // range check.
        return NounBootSettingsEntity(
            appType = appType,
            appConfig = appConfig,
            tabConfig = tabConfig,
            switchConfigs = switchSettings,
            guide = GuideSetting(root.optJSONObject("guide")?.optBoolean("done", false) ?: false),
            loginMode = root.optInt("login_mode", 0)
        )
    }

    /**
     * Uses the same key that loadFromPrefs reads, so the next load parses what was last fetched.
     */
    private fun saveToPrefs(json: String) {
        PrefsStore.getInstance("").putString("noun_boot_settings_data", json)
    }

    /**
     * Expects extra.ab_config.ab_params to be a JSON string whose sp_api object Gson maps onto
     * NounAbSettingsEntity. A missing ab_params yields an empty string, and the JSONObject
     * constructor throws on it. That error, like any other, is swallowed, so apiConfig and
     * extraJson keep their values. A missing sp_api hands Gson a null string, which returns null,
     * so nothing is assigned.
     */
    private fun applyAbConfig(extra: JSONObject?) {
        try {
            extra?.optJSONObject("ab_config")?.let { abc ->
                val spApi = JSONObject(abc.optString("ab_params")).optJSONObject("sp_api")
                Gson().fromJson(spApi?.toString(), NounAbSettingsEntity::class.java)?.let { abs ->
                    apiConfig = abs
                    extraJson = extra.toString()
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * A null or empty stored string returns early and leaves the current values in place.
     */
    private fun loadFromPrefs() {
        PrefsStore.getInstance("").getString("noun_boot_settings_data", "").let { json ->
            if (json.isNullOrEmpty()) return
            settings = parseSettings(JSONObject(json))
            rawJson = json
        }
    }

    private fun fetchRemote(callback: ErrorCallback) {
        BootSettingsFetcher.fetchBootSettings(FetchCallback(callback))
    }

    /**
     * The cache is parsed before the fetch starts, so settings holds the last saved payload unless
     * and until the fetch succeeds.
     */
    fun load(callback: ErrorCallback) {
        loadFromPrefs()
        fetchRemote(callback)
    }

    class FetchCallback(private val callback: ErrorCallback) : BootSettingsCallback {
        /**
         * The payload is saved before it is parsed. settings and rawJson are both set before
         * callback.onSuccess, so the caller sees the new values. The A/B config comes from
         * fullJson, not data.
         */
        override fun onSuccess(data: JSONObject, fullJson: JSONObject, headers: Map<String, String>?) {
            LoginManager.updateUserInfo(data.optJSONObject("user_info"), headers)
            val json = data.toString()
            saveToPrefs(json)
            applyAbConfig(fullJson.optJSONObject("extra"))
            BootSettingsManager.settings = parseSettings(data)
            rawJson = json
            callback.onSuccess()
        }

        /**
         * The cached settings stay in effect, and the caller gets code -1 with an empty message.
         */
        override fun onFailure() {
            callback.onError(-1, "")
        }
    }
}
