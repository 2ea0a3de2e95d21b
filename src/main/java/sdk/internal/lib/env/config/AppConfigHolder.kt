package sdk.internal.lib.env.config

import core.utils.PrefsStore

/**
 * The preview (PPE) environments chosen on the debug page. Kept in prefs, so they take effect
 * from the next start.
 */
object AppConfigHolder {
    private const val STORE = "noun_env_config"

    var ppe: String
        get() = read("ppe")
        set(value) = write("ppe", value)

    var fe_ppe: String
        get() = read("fe_ppe")
        set(value) = write("fe_ppe", value)

    var reward_ppe: String
        get() = read("reward_ppe")
        set(value) = write("reward_ppe", value)

    var reward_fe_ppe: String
        get() = read("reward_fe_ppe")
        set(value) = write("reward_fe_ppe", value)

    private fun read(key: String): String = PrefsStore.getInstance(STORE).getString(key, "")

    private fun write(key: String, value: String) {
        PrefsStore.getInstance(STORE).putString(key, value)
    }
}
