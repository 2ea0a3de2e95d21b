/*
 * Keeps the current settings entity and its raw JSON, first from a cached copy in shared
 * preferences and then from repeated remote fetches. init() must run first: it loads the cache and
 * starts a self-rescheduling refresh loop on the UI thread. Each successful fetch saves the "data"
 * and "extra" parts, parses "data" into the entity and pushes plugin values into a separate
 * preferences store. Listeners are told false after a cache load and true after a remote load.
 */
package app.config.model

import android.content.Context
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import com.alralin.nounsdk.api.utils.ApiContext
import core.utils.PrefsStore
import com.alralin.nounsdk.api.utils.NounLogger
import org.json.JSONObject

object NounSettings {
    var settings: NounSettingsEntity = NounSettingsEntity()
        private set

    var settingsJson: String = ""
        private set

    private var localLoaded = false
    private var remoteLoaded = false

    private var retryIndex = 0

    /**
     * Only indexes 0 and 1 are used; every later refresh waits five minutes.
     */
    private val retryIntervals = arrayListOf(1000L * 60, 1000L * 60 * 2)

    private val listeners = mutableListOf<BaseSwitchListener>()

    /**
     * Each call fetches right away and then schedules the next call. The first call waits 60000
     * ms, the second 120000 ms, and the third and later ones 300000 ms. A fetch is issued whether
     * or not the earlier one succeeded.
     */
    private fun scheduleRefresh() {
        registerFetchCallback()
        val interval = if (retryIndex in retryIntervals.indices) {
            retryIntervals[retryIndex]
        } else {
            1000L * 60 * 5
        }

        retryIndex++ // Increment retry count for next refresh

        ThreadPlus.runInUIThreadDelayed(interval) {
            scheduleRefresh()
        }
    }

    fun init() {
        loadLocalSettings()
        scheduleRefresh()
    }

    /**
     * A corrupt cache is swallowed and the default entity stays in place.
     */
    private fun loadLocalSettings() {
        var loaded = false
        val sp = ApiContext.getContext()?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
        val content = sp?.getString("noun_settings_data", "")
        if (!content.isNullOrEmpty()) {
            try {
                Gson().fromJson(content, NounSettingsEntity::class.java)?.let { entity ->
                    localLoaded = true
                    settings = entity
                    settingsJson = content
                    loaded = true
                    applySettingsForPlugin()
                }
            } catch (t: Throwable) {
                //ignore
            }
        }

        // The "extra" copy is only checked for presence, not parsed, yet on its own it still makes
        // listeners receive false.
        val spAb = ApiContext.getContext()?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
        val contentAb = spAb?.getString("noun_settings_data_ab", "")
        if (!contentAb.isNullOrEmpty()) {
            loaded = true
        }

        if (loaded) {
            listeners.forEach {
                it.onSwitchChanged(false)
            }
        }
    }

    private fun registerFetchCallback() {
        BootSettingsFetcher.fetchAppInitConfig(SettingsFetchCallback())
    }

    private fun applySettingsForPlugin() {
        // parseInt throws on a non-numeric pluginMode. Both callers catch this, but the settings
        // fields are already replaced by then. A null blocklist is stored as an empty string.
        PrefsStore.getInstance("nounsdk_global_settings").putInt("plugin_mode", Integer.parseInt(settings.switchConfigs.pluginMode))
        PrefsStore.getInstance("nounsdk_global_settings").putString("noun_plugin_blocklist", settings.switchConfigs.pluginBlockList ?: "")
    }

    class SettingsFetchCallback : AppInitCallback {
        override fun onSuccess(content: JSONObject) {
            NounLogger.d("NounSettings", "fetchRemote success")
            val data = content.optJSONObject("data")
            val dataStr = data?.toString()

            val extra = content.optJSONObject("extra")
            val extraStr = extra?.toString()

            // The raw parts are cached before parsing, so an unparseable payload still replaces
            // the cache. A missing object is stored as "", which loadLocalSettings treats as
            // absent.
            NounSettings.saveSettingsData(dataStr ?: "")
            NounSettings.saveAbSettingsData(extraStr ?: "")

            try {
                // A null dataStr makes Gson return null, so no entity is applied and no listener
                // is told.
                Gson().fromJson(dataStr, NounSettingsEntity::class.java)?.let { entity ->
                    remoteLoaded = true
                    settings = entity
                    settingsJson = dataStr ?: ""

                    NounSettings.applySettingsForPlugin()

                    listeners.forEach {
                        it.onSwitchChanged(true)
                    }
                }
            } catch (t: Throwable) {
                //ignore
            }
        }

        /**
         * Failures are ignored, and the refresh loop keeps its own schedule.
         */
        override fun onFailure() = Unit
    }

    private fun saveSettingsData(data: String) {
        val sp = ApiContext.getContext()?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
        sp?.edit()?.putString("noun_settings_data", data)?.apply()
    }

    private fun saveAbSettingsData(data: String) {
        val sp = ApiContext.getContext()?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
        sp?.edit()?.putString("noun_settings_data_ab", data)?.apply()
    }
}
