/*
 * Keeps local switches in one named PrefsStore, each read once when the object initialises and
 * written back on every assignment. Each setter updates the in-memory field before the store, so
 * later reads never touch storage. Both personal switches are read with true as their default,
 * while personalSwitchEnabled is never stored and starts as true each run.
 */
package app.config.model

import core.utils.PrefsStore

/**
 * 本地配置（启动时读取一次，修改时写回本地）
 */
object LocalSettings {
    private const val SP_KEY = "noun_local_settings"

    /**
     * 自动解锁消耗
     */
    var autoUnlockConsume: Boolean = PrefsStore.getInstance(SP_KEY).getBoolean("auto_unlock_consume")
        set(value) {
            field = value
            PrefsStore.getInstance(SP_KEY).putBoolean("auto_unlock_consume", value)
        }

    /**
     * dp: 个性化页开关
     */
    var personalSwitchDp: Boolean = PrefsStore.getInstance(SP_KEY).getBoolean("personal_switch_dp", true)
        set(value) {
            field = value
            PrefsStore.getInstance(SP_KEY).putBoolean("personal_switch_dp", value)
        }

    /**
     * ad: 个性化页开关
     */
    var personalSwitchAd: Boolean = PrefsStore.getInstance(SP_KEY).getBoolean("personal_switch_ad", true)
        set(value) {
            field = value
            PrefsStore.getInstance(SP_KEY).putBoolean("personal_switch_ad", value)
        }

    /**
     * 个性化开关（仅内存，不持久化）
     */
    var personalSwitchEnabled: Boolean = true
}
