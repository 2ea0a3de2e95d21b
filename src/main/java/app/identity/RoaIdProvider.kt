package app.identity

import core.utils.PrefsStore

/**
 * The install's attribution id (roa_id), as held in the default prefs store; empty while none has
 * been stored.
 */
object RoaIdProvider {
    private const val KEY_ROA_ID = "roa_id"

    @JvmStatic
    fun getRoaId(): String {
        return PrefsStore.getInstance("").getString(KEY_ROA_ID, "") ?: ""
    }
}
